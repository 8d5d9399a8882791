// Stand-in for owo-lib's BaseComponent: keeps position, size, sizing, margins, tooltip and listeners.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.CursorStyle;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.util.EventSource;

import net.minecraft.class_2561;

public abstract class BaseComponent implements Component {
    protected int x, y, width, height;
    protected Sizing horizontalSizing = Sizing.content();
    protected Sizing verticalSizing = Sizing.content();
    protected Insets margins = Insets.none();
    protected ParentComponent parent;
    protected class_2561 tooltip;
    protected CursorStyle cursorStyle = CursorStyle.POINTER;
    protected final EventSource<MouseDown> mouseDownEvents = new EventSource<>();

    @Override
    public int x() {
        return x;
    }

    @Override
    public int y() {
        return y;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public Component sizing(Sizing horizontalSizing, Sizing verticalSizing) {
        this.horizontalSizing = horizontalSizing;
        this.verticalSizing = verticalSizing;
        notifyParentIfMounted();
        return this;
    }

    @Override
    public Component horizontalSizing(Sizing horizontalSizing) {
        return sizing(horizontalSizing, verticalSizing);
    }

    @Override
    public Component verticalSizing(Sizing verticalSizing) {
        return sizing(horizontalSizing, verticalSizing);
    }

    @Override
    public Component margins(Insets margins) {
        this.margins = margins;
        notifyParentIfMounted();
        return this;
    }

    @Override
    public Insets margins() {
        return margins;
    }

    @Override
    public Component tooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public class_2561 tooltip() {
        return tooltip;
    }

    @Override
    public Component cursorStyle(CursorStyle style) {
        this.cursorStyle = style;
        return this;
    }

    public CursorStyle cursorStyle() {
        return cursorStyle;
    }

    @Override
    public EventSource<MouseDown> mouseDown() {
        return mouseDownEvents;
    }

    @Override
    public ParentComponent parent() {
        return parent;
    }

    protected int determineHorizontalContentSize(Sizing sizing) {
        return 0;
    }

    protected int determineVerticalContentSize(Sizing sizing) {
        return 0;
    }

    /** The adapter lays the whole tree out again on every frame, so a change needs no further step here. */
    protected void notifyParentIfMounted() {
    }

    @Override
    public void inflate(int availableWidth, int availableHeight) {
        width = resolve(horizontalSizing, availableWidth, true);
        height = resolve(verticalSizing, availableHeight, false);
    }

    private int resolve(Sizing sizing, int available, boolean horizontal) {
        return switch (sizing.method) {
            case FIXED -> sizing.value;
            // This truncates, so 50% of 101 gives 50; owo-lib rounds and gives 51.
            case FILL -> available * sizing.value / 100;
            // This ignores sizing.value; owo-lib adds it on each side of the content size.
            case CONTENT -> horizontal ? determineHorizontalContentSize(sizing) : determineVerticalContentSize(sizing);
        };
    }

    @Override
    public void mount(ParentComponent parent, int x, int y) {
        this.parent = parent;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean isInBoundingBox(double x, double y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        boolean handled = false;
        for (MouseDown listener : mouseDownEvents.listeners()) {
            handled |= listener.onMouseDown(mouseX, mouseY, button);
        }
        return handled;
    }
}
