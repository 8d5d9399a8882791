// Stand-in host part (no counterpart the mod names): holds the content view of a shown screen,
// attaches it, lays it out to the window size, draws it each frame and feeds it pointer, hover and
// key input in window pixels. The view under a press that can take focus gets the typed keys.
package icyllis.modernui.view;

import icyllis.modernui.graphics.Canvas;

public final class ViewRoot {

    private final View mView;
    private final Canvas mCanvas = new Canvas();
    private boolean mAttached;
    private int mWidth;
    private int mHeight;
    private boolean mSizeChanged = true;
    private View mFocused;

    public ViewRoot(View view) {
        mView = view;
        view.mViewRoot = this;
    }

    public View getView() {
        return mView;
    }

    public void setAttached(boolean attached) {
        mAttached = attached;
        if (!attached) {
            mFocused = null;
        }
    }

    boolean isAttached() {
        return mAttached;
    }

    public void setSize(int width, int height) {
        if (width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
        }
    }

    /** Measures and lays out the tree if the size changed or any view asked for it. */
    public void layoutIfNeeded() {
        if (mSizeChanged || mView.isLayoutRequested()) {
            mSizeChanged = false;
            mView.measure(mWidth, mHeight, true, true);
            mView.layout(0, 0, mWidth, mHeight);
        }
    }

    /** One frame: layout if needed, then draw. */
    public void frame() {
        layoutIfNeeded();
        mView.draw(mCanvas);
    }

    /** A pointer action at a window position. A press also moves the focus. */
    public boolean touch(int action, float x, float y) {
        layoutIfNeeded();
        if (action == MotionEvent.ACTION_DOWN) {
            mFocused = focusableAt(x, y);
        }
        return mView.dispatchTouchEvent(MotionEvent.obtain(action, x, y));
    }

    /** The pointer is at a window position: updates which views are hovered. */
    public void hover(float x, float y) {
        layoutIfNeeded();
        if (mView.contains(x, y)) {
            mView.dispatchHoverEvent(MotionEvent.obtain(MotionEvent.ACTION_HOVER_MOVE, x, y));
        } else {
            mView.dispatchHoverEvent(MotionEvent.obtain(MotionEvent.ACTION_HOVER_EXIT, x, y));
        }
    }

    public boolean textInput(char c) {
        return mFocused != null && mFocused.isAttachedToWindow() && mFocused.onTextInput(c);
    }

    public boolean keyDown(int keyCode) {
        return mFocused != null && mFocused.isAttachedToWindow() && mFocused.onKeyDown(keyCode);
    }

    /** The deepest focusable view under a window position, or null. */
    private View focusableAt(float x, float y) {
        View found = null;
        View v = mView.contains(x, y) ? mView : null;
        while (v != null) {
            if (v.isFocusable()) {
                found = v;
            }
            x -= v.mLeft + v.mTranslationX;
            y -= v.mTop + v.mTranslationY;
            v = v instanceof ViewGroup group ? group.childAt(x, y) : null;
        }
        return found;
    }
}
