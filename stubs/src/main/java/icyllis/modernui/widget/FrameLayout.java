// Stand-in for ModernUI's FrameLayout: stacks its children, each placed by its gravity and margins.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public class FrameLayout extends ViewGroup {

    public FrameLayout(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int width, int height) {
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, innerWidth, innerHeight);
            contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + marginLeft(child) + marginRight(child));
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + marginTop(child) + marginBottom(child));
        }
        // Always the widest and tallest child plus padding, whatever size is offered; the
        // library's FrameLayout resolves this against the parent's measure spec and minimum size,
        // so an exact or match-parent size wins there.
        setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(),
                contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int startX = getPaddingLeft();
        int endX = right - left - getPaddingRight();
        int startY = getPaddingTop();
        int endY = bottom - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int gravity = child.getLayoutParams() instanceof LayoutParams lp ? lp.gravity : -1;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = place(horizontal(gravity), startX, endX, w, marginLeft(child), marginRight(child));
            int y = place(vertical(gravity), startY, endY, h, marginTop(child), marginBottom(child));
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Margins plus a gravity (-1: top left). */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
