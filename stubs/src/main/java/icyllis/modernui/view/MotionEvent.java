// Stand-in for ModernUI's MotionEvent: an action with a position local to the receiving view and
// the raw position in the window.
package icyllis.modernui.view;

public final class MotionEvent {

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_HOVER_MOVE = 7;
    public static final int ACTION_HOVER_ENTER = 9;
    public static final int ACTION_HOVER_EXIT = 10;

    private final int mAction;
    private final float mX;
    private final float mY;
    private final float mRawX;
    private final float mRawY;

    private MotionEvent(int action, float x, float y, float rawX, float rawY) {
        mAction = action;
        mX = x;
        mY = y;
        mRawX = rawX;
        mRawY = rawY;
    }

    /** An event at a window position (raw and local are the same for the root view). */
    public static MotionEvent obtain(int action, float x, float y) {
        return new MotionEvent(action, x, y, x, y);
    }

    /** The same pointer seen by another view: new action and local position, same raw position. */
    MotionEvent copy(int action, float x, float y) {
        return new MotionEvent(action, x, y, mRawX, mRawY);
    }

    public int getAction() {
        return mAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getRawX() {
        return mRawX;
    }

    public float getRawY() {
        return mRawY;
    }
}
