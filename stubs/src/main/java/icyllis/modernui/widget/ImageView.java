// Stand-in for ModernUI's ImageView: keeps its drawable and lets it draw in the view's bounds.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.view.View;

public class ImageView extends View {

    private Drawable mDrawable;

    public ImageView(Context context) {
        super(context);
    }

    public void setImageDrawable(Drawable drawable) {
        mDrawable = drawable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int width, int height) {
        int w = mDrawable != null ? Math.max(0, mDrawable.getIntrinsicWidth()) : 0;
        int h = mDrawable != null ? Math.max(0, mDrawable.getIntrinsicHeight()) : 0;
        setMeasuredDimension(w + getPaddingLeft() + getPaddingRight(), h + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            // Stretches the drawable over the padded area; the library's ImageView scales it per
            // scale type, fit-center by default.
            mDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mDrawable.draw(canvas);
        }
    }
}
