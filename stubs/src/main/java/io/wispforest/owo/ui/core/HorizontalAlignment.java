// Stand-in for owo-lib's HorizontalAlignment.
package io.wispforest.owo.ui.core;

public enum HorizontalAlignment {
    LEFT, CENTER, RIGHT;

    public int align(int size, int space) {
        return switch (this) {
            case LEFT -> 0;
            case CENTER -> (space - size) / 2;
            case RIGHT -> space - size;
        };
    }
}
