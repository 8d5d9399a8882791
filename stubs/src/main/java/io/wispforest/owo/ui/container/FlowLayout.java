// Stand-in for owo-lib's FlowLayout: keeps its children and lays them out in a row or a column.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentComponent;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.Sizing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayout extends BaseParentComponent {
    public enum Direction { HORIZONTAL, VERTICAL }

    protected final Direction direction;
    protected final List<Component> children = new ArrayList<>();
    protected int gap = 0;

    protected FlowLayout(Sizing horizontalSizing, Sizing verticalSizing, Direction direction) {
        super(horizontalSizing, verticalSizing);
        this.direction = direction;
    }

    public FlowLayout child(Component child) {
        children.add(child);
        child.mount(this, x, y);
        return this;
    }

    /**
     * Children are only removed from the list here, whereas owo's FlowLayout also dismounts them
     * and lays itself out again.
     */
    public FlowLayout clearChildren() {
        children.clear();
        return this;
    }

    public FlowLayout gap(int gap) {
        this.gap = gap;
        return this;
    }

    public int gap() {
        return gap;
    }

    @Override
    public List<Component> children() {
        return Collections.unmodifiableList(children);
    }

    private int mainSize(Component c) {
        Insets m = c.margins();
        return direction == Direction.VERTICAL ? c.height() + m.vertical() : c.width() + m.horizontal();
    }

    private int crossSize(Component c) {
        Insets m = c.margins();
        return direction == Direction.VERTICAL ? c.width() + m.horizontal() : c.height() + m.vertical();
    }

    private int contentMain() {
        int sum = 0;
        for (Component c : children) sum += mainSize(c);
        return sum + Math.max(0, children.size() - 1) * gap;
    }

    private int contentCross() {
        int max = 0;
        for (Component c : children) max = Math.max(max, crossSize(c));
        return max;
    }

    @Override
    protected int determineHorizontalContentSize(Sizing sizing) {
        return (direction == Direction.HORIZONTAL ? contentMain() : contentCross()) + padding.horizontal();
    }

    @Override
    protected int determineVerticalContentSize(Sizing sizing) {
        return (direction == Direction.VERTICAL ? contentMain() : contentCross()) + padding.vertical();
    }

    @Override
    protected void layoutChildren() {
        int innerWidth = width - padding.horizontal();
        int innerHeight = height - padding.vertical();
        int cursor = direction == Direction.VERTICAL
                ? verticalAlignment.align(contentMain(), innerHeight)
                : horizontalAlignment.align(contentMain(), innerWidth);
        for (Component c : children) {
            Insets m = c.margins();
            int cx, cy;
            if (direction == Direction.VERTICAL) {
                cx = x + padding.left() + m.left() + horizontalAlignment.align(c.width() + m.horizontal(), innerWidth);
                cy = y + padding.top() + m.top() + cursor;
            } else {
                cx = x + padding.left() + m.left() + cursor;
                cy = y + padding.top() + m.top() + verticalAlignment.align(c.height() + m.vertical(), innerHeight);
            }
            c.mount(this, cx, cy);
            cursor += mainSize(c) + gap;
        }
    }
}
