// Stand-in for owo-lib's Component (one element of an owo UI tree).
package io.wispforest.owo.ui.core;

import io.wispforest.owo.util.EventSource;

import net.minecraft.class_2561;

public interface Component {
    int x();

    int y();

    int width();

    int height();

    Component sizing(Sizing horizontalSizing, Sizing verticalSizing);

    Component horizontalSizing(Sizing horizontalSizing);

    Component verticalSizing(Sizing verticalSizing);

    Component margins(Insets margins);

    Insets margins();

    Component tooltip(class_2561 tooltip);

    Component cursorStyle(CursorStyle style);

    EventSource<MouseDown> mouseDown();

    ParentComponent parent();

    /** Computes this component's size from its sizing and the space the parent offers. */
    void inflate(int availableWidth, int availableHeight);

    /** Attaches this component to its parent at the given screen position. */
    void mount(ParentComponent parent, int x, int y);

    boolean isInBoundingBox(double x, double y);

    /** Calls the mouse-down listeners; true when one of them handled the click. */
    boolean onMouseDown(double mouseX, double mouseY, int button);

    void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta);

    @FunctionalInterface
    interface MouseDown {
        boolean onMouseDown(double mouseX, double mouseY, int button);
    }
}
