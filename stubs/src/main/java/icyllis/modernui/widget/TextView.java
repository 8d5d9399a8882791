// Stand-in for ModernUI's TextView: keeps text, size, colour, gravity, paint and compound drawables.
// Its wrapped size is estimated from the text (no font is loaded); nothing is drawn.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.view.KeyEvent;
import icyllis.modernui.view.View;

public class TextView extends View {

    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;

    private CharSequence mText = "";
    private float mTextSize = 16f;
    private int mTextColor = 0xFFFFFFFF;
    private int mGravity = -1;
    private final Paint mPaint = new Paint();
    private final Drawable[] mCompoundDrawables = new Drawable[4];
    private int mCompoundDrawablePadding;
    private OnEditorActionListener mOnEditorActionListener;

    public TextView(Context context) {
        super(context);
    }

    public void setText(CharSequence text) {
        mText = text != null ? text : "";
        requestLayout();
    }

    public CharSequence getText() {
        return mText;
    }

    /** Size in dp; the text is that times the display density in pixels. */
    public void setTextSize(float size) {
        mTextSize = size;
        requestLayout();
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getCurrentTextColor() {
        return mTextColor;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    /** Left, top, right, bottom; each is used with the bounds it already has. */
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mCompoundDrawables[0] = left;
        mCompoundDrawables[1] = top;
        mCompoundDrawables[2] = right;
        mCompoundDrawables[3] = bottom;
        requestLayout();
    }

    public void setCompoundDrawablePadding(int padding) {
        mCompoundDrawablePadding = padding;
        requestLayout();
    }

    public void setMinWidth(int minPixels) {
        setMinimumWidth(minPixels);
    }

    public void setOnEditorActionListener(OnEditorActionListener listener) {
        mOnEditorActionListener = listener;
    }

    /** Enter, while focused, is the editor action (action id 0). */
    @Override
    protected boolean onKeyDown(int keyCode) {
        if ((keyCode == KEY_ENTER || keyCode == KEY_KP_ENTER) && mOnEditorActionListener != null) {
            return mOnEditorActionListener.onEditorAction(this, 0, new KeyEvent(keyCode));
        }
        return false;
    }

    /** One line of text: about half the text size per character, 1.2 times it high. */
    @Override
    protected void onMeasure(int width, int height) {
        float pixels = mTextSize * getContext().getResources().getDisplayMetrics().density;
        int w = (int) Math.ceil(mText.length() * pixels * 0.5f);
        int h = (int) Math.ceil(pixels * 1.2f);
        for (int i = 0; i < 4; i++) {
            Drawable d = mCompoundDrawables[i];
            if (d == null) {
                continue;
            }
            int dw = d.getBounds().right - d.getBounds().left;
            int dh = d.getBounds().bottom - d.getBounds().top;
            if (i % 2 == 0) {
                w += dw + mCompoundDrawablePadding;
                h = Math.max(h, dh);
            } else {
                h += dh + mCompoundDrawablePadding;
                w = Math.max(w, dw);
            }
        }
        setMeasuredDimension(w + getPaddingLeft() + getPaddingRight(), h + getPaddingTop() + getPaddingBottom());
    }

    @FunctionalInterface
    public interface OnEditorActionListener {

        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }
}
