// Stand-in for ModernUI's View: keeps id, layout params, visibility, transform values, background,
// padding, listeners and its bounds. Measure and layout are simple (see ViewGroup); drawing only
// walks the tree so drawables can do their work, nothing is drawn. Clicks, touches and hovers
// from the host reach the listeners the mod set.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.util.FloatProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class View {

    public static final int VISIBLE = 0;
    public static final int GONE = 8;

    public static final FloatProperty<View> ALPHA = View::setAlpha;
    public static final FloatProperty<View> SCALE_X = View::setScaleX;
    public static final FloatProperty<View> SCALE_Y = View::setScaleY;
    public static final FloatProperty<View> TRANSLATION_X = View::setTranslationX;
    public static final FloatProperty<View> TRANSLATION_Y = View::setTranslationY;

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final Context mContext;
    ViewGroup mParent;
    /** Set on the content view of a shown screen only. */
    ViewRoot mViewRoot;

    private int mId = -1;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mVisibility = VISIBLE;
    private float mAlpha = 1f;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    float mTranslationX;
    float mTranslationY;
    private Drawable mBackground;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private int mMinWidth;
    private boolean mClickable;
    private boolean mFocusable;
    private boolean mSelected;
    private boolean mPressed;
    private boolean mHovered;

    private OnClickListener mOnClickListener;
    private OnHoverListener mOnHoverListener;
    private OnTouchListener mOnTouchListener;
    private final List<OnLayoutChangeListener> mLayoutChangeListeners = new ArrayList<>();

    int mLeft;
    int mTop;
    int mRight;
    int mBottom;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private boolean mLayoutRequested = true;

    public View(Context context) {
        mContext = context;
    }

    public final Context getContext() {
        return mContext;
    }

    public static int generateViewId() {
        return sNextId.getAndIncrement();
    }

    /** Density-independent pixels to pixels, truncated. */
    protected final int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    public void setId(int id) {
        mId = id;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        requestLayout();
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setVisibility(int visibility) {
        if (mVisibility != visibility) {
            mVisibility = visibility;
            requestLayout();
        }
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public void setTranslationX(float translationX) {
        mTranslationX = translationX;
    }

    public void setTranslationY(float translationY) {
        mTranslationY = translationY;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        requestLayout();
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setMinimumWidth(int minWidth) {
        mMinWidth = minWidth;
        requestLayout();
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
    }

    final boolean isFocusable() {
        return mFocusable;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /** Also makes the view clickable. */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        mClickable = true;
    }

    public void setOnHoverListener(OnHoverListener listener) {
        mOnHoverListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        mLayoutChangeListeners.add(listener);
    }

    /** Calls the click listener; true if there was one. */
    public boolean performClick() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
            return true;
        }
        return false;
    }

    /** The host draws every frame, so there is nothing to mark. */
    public void invalidate() {
    }

    public void postInvalidateDelayed(long delayMillis) {
        postDelayed(this::invalidate, delayMillis);
    }

    public boolean post(Runnable action) {
        MuiModApi.postToUiThread(action);
        return true;
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        MuiModApi.postToUiThreadDelayed(action, delayMillis);
        return true;
    }

    /** Runs on the next frame. */
    public void postOnAnimation(Runnable action) {
        MuiModApi.postToUiThread(action);
    }

    public boolean isAttachedToWindow() {
        View top = this;
        while (top.mParent != null) {
            top = top.mParent;
        }
        return top.mViewRoot != null && top.mViewRoot.isAttached();
    }

    public final int getWidth() {
        return mRight - mLeft;
    }

    public final int getHeight() {
        return mBottom - mTop;
    }

    /** Window position of the top-left corner, translations included. */
    public void getLocationOnScreen(int[] location) {
        float x = 0;
        float y = 0;
        for (View v = this; v != null; v = v.mParent) {
            x += v.mLeft + v.mTranslationX;
            y += v.mTop + v.mTranslationY;
        }
        location[0] = (int) x;
        location[1] = (int) y;
    }

    // ---- measure and layout ----

    public final int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public final int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    protected final void setMeasuredDimension(int width, int height) {
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public void requestLayout() {
        mLayoutRequested = true;
        View parent = mParent;
        if (parent != null && !parent.mLayoutRequested) {
            parent.requestLayout();
        }
    }

    public boolean isLayoutRequested() {
        return mLayoutRequested;
    }

    /**
     * Sizes this view. On an exact axis the view takes the given size; otherwise it wraps its
     * content (at least its minimum width) within that size.
     */
    public final void measure(int width, int height, boolean exactWidth, boolean exactHeight) {
        onMeasure(width, height);
        int w = exactWidth ? width : Math.min(Math.max(mMeasuredWidth, mMinWidth), width);
        int h = exactHeight ? height : Math.min(mMeasuredHeight, height);
        setMeasuredDimension(Math.max(w, 0), Math.max(h, 0));
    }

    /** Sets the content size within the given space; a plain view is its padding. */
    protected void onMeasure(int width, int height) {
        // A plain view wraps to its padding here, unlike ModernUI, which gives it the whole
        // offered size when it wraps content.
        setMeasuredDimension(mPaddingLeft + mPaddingRight, mPaddingTop + mPaddingBottom);
    }

    /** Places this view in its parent; onLayout and the layout listeners run on a change or request. */
    public final void layout(int left, int top, int right, int bottom) {
        int oldLeft = mLeft;
        int oldTop = mTop;
        int oldRight = mRight;
        int oldBottom = mBottom;
        boolean changed = left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        if (changed || mLayoutRequested) {
            mLayoutRequested = false;
            onLayout(changed, left, top, right, bottom);
            for (OnLayoutChangeListener listener : new ArrayList<>(mLayoutChangeListeners)) {
                listener.onLayoutChange(this, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    // ---- drawing ----

    /** Draws background, content and children; the canvas draws nothing. */
    public void draw(Canvas canvas) {
        if (mBackground != null) {
            mBackground.setBounds(0, 0, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
        onDraw(canvas);
        dispatchDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
    }

    protected void dispatchDraw(Canvas canvas) {
    }

    // ---- input ----

    /** True if the window point, in parent coordinates, lies inside this view. */
    final boolean contains(float parentX, float parentY) {
        // Scale is ignored here, unlike ModernUI, which maps the point through the view's full
        // transform.
        float x = parentX - mLeft - mTranslationX;
        float y = parentY - mTop - mTranslationY;
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
    }

    /** The touch listener first, then onTouchEvent. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOnTouchListener != null && mOnTouchListener.onTouch(this, event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /** A clickable view is pressed on down and clicked on the following up. */
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> mPressed = true;
            // Clicks on any up after a down, even outside the view, since moves never clear the
            // press; ModernUI drops the press once the pointer leaves.
            case MotionEvent.ACTION_UP -> {
                if (mPressed) {
                    mPressed = false;
                    performClick();
                }
            }
            case MotionEvent.ACTION_CANCEL -> mPressed = false;
            default -> {
            }
        }
        return true;
    }

    /**
     * A hover move inside this view makes it hovered (the listener gets ACTION_HOVER_ENTER); a
     * hover exit ends that (ACTION_HOVER_EXIT).
     */
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (mHovered) {
                mHovered = false;
                return callHoverListener(event);
            }
            return false;
        }
        // The listener sees only enter and exit, never the moves in between, unlike ModernUI,
        // which passes it every hover event.
        if (!mHovered) {
            mHovered = true;
            return callHoverListener(event.copy(MotionEvent.ACTION_HOVER_ENTER, event.getX(), event.getY()));
        }
        return false;
    }

    private boolean callHoverListener(MotionEvent event) {
        return mOnHoverListener != null && mOnHoverListener.onHover(this, event);
    }

    /** Typed text for a focused view; true if taken. */
    protected boolean onTextInput(char c) {
        return false;
    }

    /** A key (GLFW key code) for a focused view; true if taken. */
    protected boolean onKeyDown(int keyCode) {
        return false;
    }

    @FunctionalInterface
    public interface OnClickListener {

        void onClick(View v);
    }

    @FunctionalInterface
    public interface OnHoverListener {

        boolean onHover(View v, MotionEvent event);
    }

    @FunctionalInterface
    public interface OnTouchListener {

        boolean onTouch(View v, MotionEvent event);
    }

    @FunctionalInterface
    public interface OnLayoutChangeListener {

        void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom);
    }
}
