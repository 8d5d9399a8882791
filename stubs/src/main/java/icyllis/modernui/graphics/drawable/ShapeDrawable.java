// Stand-in for ModernUI's ShapeDrawable: keeps shape, fill colour, corner radii and stroke.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;

public class ShapeDrawable extends Drawable {

    public static final int RECTANGLE = 0;
    public static final int OVAL = 1;

    private int mShape = RECTANGLE;
    private int mColor;
    /** Top-left, top-right, bottom-right, bottom-left. */
    private final float[] mCornerRadii = new float[4];
    private int mStrokeWidth;
    private int mStrokeColor;

    public void setShape(int shape) {
        mShape = shape;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mCornerRadii[0] = topLeft;
        mCornerRadii[1] = topRight;
        mCornerRadii[2] = bottomRight;
        mCornerRadii[3] = bottomLeft;
    }

    public void setStroke(int width, int color) {
        mStrokeWidth = width;
        mStrokeColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
