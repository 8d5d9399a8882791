// Stand-in for owo-lib's BaseParentComponent: keeps padding, surface and alignment; draws and clicks through to children.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.List;

public abstract class BaseParentComponent extends BaseComponent implements ParentComponent {
    protected Insets padding = Insets.none();
    protected Surface surface;
    protected HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    protected VerticalAlignment verticalAlignment = VerticalAlignment.TOP;

    protected BaseParentComponent(Sizing horizontalSizing, Sizing verticalSizing) {
        this.horizontalSizing = horizontalSizing;
        this.verticalSizing = verticalSizing;
    }

    @Override
    public ParentComponent padding(Insets padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public ParentComponent surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public Surface surface() {
        return surface;
    }

    @Override
    public ParentComponent horizontalAlignment(HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
        return this;
    }

    @Override
    public ParentComponent verticalAlignment(VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
        return this;
    }

    /** Sizes the children inside the space this parent gives them, then this parent itself. */
    @Override
    public void inflate(int availableWidth, int availableHeight) {
        int outerWidth = horizontalSizing.isContent() ? availableWidth : sizeOf(horizontalSizing, availableWidth);
        int outerHeight = verticalSizing.isContent() ? availableHeight : sizeOf(verticalSizing, availableHeight);
        for (Component child : children()) {
            Insets m = child.margins();
            child.inflate(outerWidth - padding.horizontal() - m.horizontal(), outerHeight - padding.vertical() - m.vertical());
        }
        super.inflate(availableWidth, availableHeight);
    }

    private static int sizeOf(Sizing sizing, int available) {
        return sizing.method == Sizing.Method.FIXED ? sizing.value : available * sizing.value / 100;
    }

    @Override
    public void mount(ParentComponent parent, int x, int y) {
        super.mount(parent, x, y);
        layoutChildren();
    }

    /** Mounts every child at its place inside this parent. */
    protected abstract void layoutChildren();

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTicks, float delta) {
        if (surface != null) surface.draw(context, this);
        for (Component child : children()) {
            child.draw(context, mouseX, mouseY, partialTicks, delta);
        }
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        List<Component> children = children();
        for (int i = children.size() - 1; i >= 0; i--) {
            Component child = children.get(i);
            // Absolute coordinates are passed on; owo-lib gives each child coordinates relative to
            // its own position.
            if (child.isInBoundingBox(mouseX, mouseY) && child.onMouseDown(mouseX, mouseY, button)) return true;
        }
        return super.onMouseDown(mouseX, mouseY, button);
    }
}
