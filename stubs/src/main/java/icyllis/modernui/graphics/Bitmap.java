// Stand-in for ModernUI's Bitmap: decoded image pixels (ARGB) with their true size.
package icyllis.modernui.graphics;

public class Bitmap implements AutoCloseable {

    private final int mWidth;
    private final int mHeight;
    private int[] mPixels;

    Bitmap(int width, int height, int[] pixels) {
        mWidth = width;
        mHeight = height;
        mPixels = pixels;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Releases the pixels. */
    @Override
    public void close() {
        mPixels = null;
    }
}
