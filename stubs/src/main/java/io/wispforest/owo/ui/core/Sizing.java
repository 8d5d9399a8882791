// Stand-in for owo-lib's Sizing (fixed pixels, percentage fill, or content size).
package io.wispforest.owo.ui.core;

public final class Sizing {
    public enum Method { FIXED, FILL, CONTENT }

    public final Method method;
    public final int value;

    private Sizing(Method method, int value) {
        this.method = method;
        this.value = value;
    }

    public static Sizing fixed(int value) {
        return new Sizing(Method.FIXED, value);
    }

    public static Sizing fill(int percent) {
        return new Sizing(Method.FILL, percent);
    }

    public static Sizing content() {
        return new Sizing(Method.CONTENT, 0);
    }

    public boolean isContent() {
        return method == Method.CONTENT;
    }
}
