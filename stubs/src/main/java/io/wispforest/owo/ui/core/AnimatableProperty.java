// Stand-in for owo-lib's AnimatableProperty (a value a component reads; no animation here).
package io.wispforest.owo.ui.core;

public class AnimatableProperty<A> {
    private A value;

    private AnimatableProperty(A value) {
        this.value = value;
    }

    public static <A> AnimatableProperty<A> of(A value) {
        return new AnimatableProperty<>(value);
    }

    public A get() {
        return value;
    }

    public void set(A value) {
        this.value = value;
    }
}
