// Stand-in for ModernUI's Drawable: keeps its bounds; subclasses draw (here: nothing).
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Rect;

public abstract class Drawable {

    private final Rect mBounds = new Rect();

    public abstract void draw(Canvas canvas);

    public void setBounds(int left, int top, int right, int bottom) {
        mBounds.set(left, top, right, bottom);
    }

    public final Rect getBounds() {
        return mBounds;
    }

    /** -1: no intrinsic size. */
    public int getIntrinsicWidth() {
        return -1;
    }

    public int getIntrinsicHeight() {
        return -1;
    }

    /** Asks for a redraw; the host draws every frame anyway. */
    public void invalidateSelf() {
    }
}
