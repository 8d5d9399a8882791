// Stand-in for owo-lib's VerticalAlignment.
package io.wispforest.owo.ui.core;

public enum VerticalAlignment {
    TOP, CENTER, BOTTOM;

    public int align(int size, int space) {
        return switch (this) {
            case TOP -> 0;
            case CENTER -> (space - size) / 2;
            case BOTTOM -> space - size;
        };
    }
}
