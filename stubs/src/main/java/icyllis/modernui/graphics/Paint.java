// Stand-in for ModernUI's Paint: keeps colour and text style.
package icyllis.modernui.graphics;

public class Paint {

    private int mColor = 0xFFFFFFFF;
    private int mTextStyle;

    public static Paint obtain() {
        return new Paint();
    }

    /** Returns the paint to the pool; here it is only reset. */
    public void recycle() {
        mColor = 0xFFFFFFFF;
        mTextStyle = 0;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** 0 normal, 1 bold, 2 italic. */
    public void setTextStyle(int style) {
        mTextStyle = style;
    }
}
