// Stand-in for ModernUI's ViewGroup: keeps its children, hands touches to the child under the
// pointer (and the rest of that gesture to the same child), tracks the hovered child, and draws
// its visible children.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewGroup extends View {

    /** Axis positions used by place(). */
    protected static final int START = 0;
    protected static final int MIDDLE = 1;
    protected static final int END = 2;

    private final List<View> mChildren = new ArrayList<>();
    private View mTouchTarget;
    private View mHoveredChild;

    public ViewGroup(Context context) {
        super(context);
    }

    public void addView(View child) {
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        if (child.mParent != null) {
            throw new IllegalStateException("The specified child already has a parent");
        }
        child.mParent = this;
        mChildren.add(child);
        requestLayout();
    }

    public void addView(View child, LayoutParams params) {
        child.setLayoutParams(params);
        addView(child);
    }

    public void removeView(View child) {
        if (mChildren.remove(child)) {
            forget(child);
            requestLayout();
        }
    }

    public void removeAllViews() {
        for (View child : mChildren) {
            forget(child);
        }
        mChildren.clear();
        requestLayout();
    }

    private void forget(View child) {
        child.mParent = null;
        if (mTouchTarget == child) {
            mTouchTarget = null;
        }
        if (mHoveredChild == child) {
            mHoveredChild = null;
        }
    }

    public View getChildAt(int index) {
        return index >= 0 && index < mChildren.size() ? mChildren.get(index) : null;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    /** Layout params for a child added without any. */
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    // ---- helpers for the layouts ----

    /** Measures a child within the given space minus its margins, following its layout params. */
    protected static void measureChild(View child, int width, int height) {
        // This stub takes plain pixel sizes plus exactness flags, while ModernUI's
        // ViewGroup.measureChild works from the parent's measure specs and the child's
        // padding-aware child specs.
        LayoutParams lp = child.getLayoutParams();
        int w = Math.max(0, width - marginLeft(child) - marginRight(child));
        int h = Math.max(0, height - marginTop(child) - marginBottom(child));
        child.measure(lp.width >= 0 ? lp.width : w, lp.height >= 0 ? lp.height : h,
                lp.width != LayoutParams.WRAP_CONTENT, lp.height != LayoutParams.WRAP_CONTENT);
    }

    protected static int marginLeft(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams m ? m.leftMargin : 0;
    }

    protected static int marginTop(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams m ? m.topMargin : 0;
    }

    protected static int marginRight(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams m ? m.rightMargin : 0;
    }

    protected static int marginBottom(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams m ? m.bottomMargin : 0;
    }

    /** Horizontal part of a gravity (bits 0x07; negative: unset). */
    protected static int horizontal(int gravity) {
        if (gravity < 0) {
            return START;
        }
        return switch (gravity & 0x07) {
            case 1 -> MIDDLE;
            case 5 -> END;
            default -> START;
        };
    }

    /** Vertical part of a gravity (bits 0x70; negative: unset). */
    protected static int vertical(int gravity) {
        if (gravity < 0) {
            return START;
        }
        return switch (gravity & 0x70) {
            case 0x10 -> MIDDLE;
            case 0x50 -> END;
            default -> START;
        };
    }

    /** Start coordinate of something of the given size placed between start and end. */
    protected static int place(int where, int start, int end, int size, int marginStart, int marginEnd) {
        return switch (where) {
            case MIDDLE -> start + (end - start - size) / 2 + marginStart - marginEnd;
            case END -> end - marginEnd - size;
            default -> start + marginStart;
        };
    }

    // ---- drawing and input ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (View child : new ArrayList<>(mChildren)) {
            if (child.getVisibility() == VISIBLE) {
                child.draw(canvas);
            }
        }
    }

    /** The topmost visible child under a point in this view's coordinates, or null. */
    final View childAt(float x, float y) {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            View child = mChildren.get(i);
            if (child.getVisibility() == VISIBLE && child.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * This stub maps the pointer into the child by subtracting position and translation only, so a
     * child's scale is ignored here and in contains(). ModernUI, like Android, inverts the child's
     * full transform, scale included.
     */
    private static MotionEvent toChild(View child, MotionEvent event, int action) {
        return event.copy(action, event.getX() - child.mLeft - child.mTranslationX,
                event.getY() - child.mTop - child.mTranslationY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // This stub has no onInterceptTouchEvent step, so a group can never take a gesture away
        // from a child. ModernUI's ViewGroup asks onInterceptTouchEvent before dispatching a down,
        // or any later event, to children.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchTarget = null;
            for (int i = mChildren.size() - 1; i >= 0; i--) {
                View child = mChildren.get(i);
                if (child.getVisibility() == VISIBLE && child.contains(event.getX(), event.getY())
                        && child.dispatchTouchEvent(toChild(child, event, action))) {
                    mTouchTarget = child;
                    return true;
                }
            }
            return super.dispatchTouchEvent(event);
        }
        View target = mTouchTarget;
        if (target != null) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchTarget = null;
            }
            return target.dispatchTouchEvent(toChild(target, event, action));
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (mHoveredChild != null) {
                View old = mHoveredChild;
                mHoveredChild = null;
                handled = old.dispatchHoverEvent(toChild(old, event, MotionEvent.ACTION_HOVER_EXIT));
            }
            return super.dispatchHoverEvent(event) | handled;
        }
        handled = super.dispatchHoverEvent(event);
        View child = childAt(event.getX(), event.getY());
        if (child != mHoveredChild && mHoveredChild != null) {
            View old = mHoveredChild;
            handled |= old.dispatchHoverEvent(toChild(old, event, MotionEvent.ACTION_HOVER_EXIT));
        }
        mHoveredChild = child;
        if (child != null) {
            handled |= child.dispatchHoverEvent(toChild(child, event, MotionEvent.ACTION_HOVER_MOVE));
        }
        return handled;
    }

    /** Width and height in pixels, or MATCH_PARENT / WRAP_CONTENT. */
    public static class LayoutParams {

        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int width;
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class MarginLayoutParams extends LayoutParams {

        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }

        public void setMargins(int left, int top, int right, int bottom) {
            leftMargin = left;
            topMargin = top;
            rightMargin = right;
            bottomMargin = bottom;
        }
    }
}
