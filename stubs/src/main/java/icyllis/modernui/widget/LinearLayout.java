// Stand-in for ModernUI's LinearLayout: lines its children up in a row or column. Children with a
// weight share the space the others leave; the layout's gravity places the line, a child's own
// gravity places it across the line.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public class LinearLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;
    private int mGravity = -1;

    public LinearLayout(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == VERTICAL
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private static float weightOf(View child) {
        return child.getLayoutParams() instanceof LayoutParams lp ? lp.weight : 0f;
    }

    /** Length of a child along the line, margins included. */
    private int along(View child) {
        return mOrientation == VERTICAL
                ? child.getMeasuredHeight() + marginTop(child) + marginBottom(child)
                : child.getMeasuredWidth() + marginLeft(child) + marginRight(child);
    }

    /** Size of a child across the line, margins included. */
    private int across(View child) {
        return mOrientation == VERTICAL
                ? child.getMeasuredWidth() + marginLeft(child) + marginRight(child)
                : child.getMeasuredHeight() + marginTop(child) + marginBottom(child);
    }

    @Override
    protected void onMeasure(int width, int height) {
        boolean vertical = mOrientation == VERTICAL;
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int space = vertical ? innerHeight : innerWidth;
        int used = 0;
        int cross = 0;
        float totalWeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (weightOf(child) > 0) {
                totalWeight += weightOf(child);
                continue;
            }
            int left = Math.max(0, space - used);
            measureChild(child, vertical ? innerWidth : left, vertical ? left : innerHeight);
            used += along(child);
            cross = Math.max(cross, across(child));
        }
        if (totalWeight > 0) {
            int rest = Math.max(0, space - used);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || weightOf(child) <= 0) {
                    continue;
                }
                // Each weighted child gets a truncated share of the same rest, so pixels can be
                // lost: a rest of 10 over three weights of 1 gives 3, 3 and 3. The library takes
                // each share from what the earlier ones left, giving 3, 3 and 4.
                int share = (int) (rest * weightOf(child) / totalWeight);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (vertical) {
                    int length = Math.max(0, share - marginTop(child) - marginBottom(child));
                    int w = Math.max(0, innerWidth - marginLeft(child) - marginRight(child));
                    child.measure(lp.width >= 0 ? lp.width : w, length, lp.width != LayoutParams.WRAP_CONTENT, true);
                } else {
                    int length = Math.max(0, share - marginLeft(child) - marginRight(child));
                    int h = Math.max(0, innerHeight - marginTop(child) - marginBottom(child));
                    child.measure(length, lp.height >= 0 ? lp.height : h, true, lp.height != LayoutParams.WRAP_CONTENT);
                }
                used += along(child);
                cross = Math.max(cross, across(child));
            }
        }
        int contentWidth = vertical ? cross : used;
        int contentHeight = vertical ? used : cross;
        // Always the content plus padding, whatever size is offered; the library's LinearLayout
        // resolves it against the parent's measure spec, so an exact or match-parent size wins
        // there.
        setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(),
                contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean vertical = mOrientation == VERTICAL;
        int startX = getPaddingLeft();
        int endX = right - left - getPaddingRight();
        int startY = getPaddingTop();
        int endY = bottom - top - getPaddingBottom();
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                total += along(child);
            }
        }
        int pos = vertical
                ? place(vertical(mGravity), startY, endY, total, 0, 0)
                : place(horizontal(mGravity), startX, endX, total, 0, 0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int own = child.getLayoutParams() instanceof LayoutParams lp ? lp.gravity : -1;
            int gravity = own >= 0 ? own : mGravity;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x;
            int y;
            if (vertical) {
                x = place(horizontal(gravity), startX, endX, w, marginLeft(child), marginRight(child));
                y = pos + marginTop(child);
            } else {
                x = pos + marginLeft(child);
                y = place(vertical(gravity), startY, endY, h, marginTop(child), marginBottom(child));
            }
            child.layout(x, y, x + w, y + h);
            pos += along(child);
        }
    }

    /** Margins plus a weight and a gravity across the line (-1: the layout's gravity). */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public float weight;
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }
    }
}
