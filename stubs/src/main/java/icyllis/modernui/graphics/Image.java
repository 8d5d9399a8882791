// Stand-in for ModernUI's Image (a GPU texture): keeps the size of the bitmap it was made from.
package icyllis.modernui.graphics;

public class Image {

    private final int mWidth;
    private final int mHeight;

    private Image(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static Image createTextureFromBitmap(Bitmap bitmap) {
        return new Image(bitmap.getWidth(), bitmap.getHeight());
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
