// Stand-in for owo-lib's BaseOwoScreen: a screen whose UI is an owo component tree built on init.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.ParentComponent;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public abstract class BaseOwoScreen<R extends ParentComponent> extends class_437 {
    protected OwoUIAdapter<R> uiAdapter;

    protected BaseOwoScreen(class_2561 title) {
        super(title);
    }

    protected BaseOwoScreen() {
        this(class_2561.method_43470(""));
    }

    protected abstract OwoUIAdapter<R> createAdapter();

    protected abstract void build(R rootComponent);

    /** Builds the tree the first time; every init lays it out for the current size and adds it as a child. */
    @Override
    protected void method_25426() {
        if (uiAdapter == null) {
            uiAdapter = createAdapter();
            build(uiAdapter.rootComponent);
        }
        uiAdapter.inflateAndMount();
        method_37063(uiAdapter);
    }
}
