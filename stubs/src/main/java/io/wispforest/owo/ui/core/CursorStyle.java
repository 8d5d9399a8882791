// Stand-in for owo-lib's CursorStyle.
package io.wispforest.owo.ui.core;

public enum CursorStyle {
    POINTER, HAND
}
