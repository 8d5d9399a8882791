// Stand-in for owo-lib's ScrollContainer: keeps its one child; the child takes its own full size (no scrolling is drawn).
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentComponent;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.Sizing;

import java.util.List;

public class ScrollContainer<C extends Component> extends BaseParentComponent {
    protected final C child;

    protected ScrollContainer(Sizing horizontalSizing, Sizing verticalSizing, C child) {
        super(horizontalSizing, verticalSizing);
        this.child = child;
        child.mount(this, x, y);
    }

    public C child() {
        return child;
    }

    @Override
    public List<Component> children() {
        return List.of(child);
    }

    @Override
    protected int determineHorizontalContentSize(Sizing sizing) {
        return child.width() + child.margins().horizontal() + padding.horizontal();
    }

    @Override
    protected int determineVerticalContentSize(Sizing sizing) {
        return child.height() + child.margins().vertical() + padding.vertical();
    }

    @Override
    protected void layoutChildren() {
        // No scroll offset here: the child stays put, while owo-lib's ScrollContainer shifts it by
        // the scroll amount.
        child.mount(this, x + padding.left() + child.margins().left(), y + padding.top() + child.margins().top());
    }
}
