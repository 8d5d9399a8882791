// Stand-in for ModernUI's ColorDrawable: keeps its colour.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;

public class ColorDrawable extends Drawable {

    private final int mColor;

    public ColorDrawable(int color) {
        mColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
