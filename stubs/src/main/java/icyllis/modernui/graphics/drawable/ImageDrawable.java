// Stand-in for ModernUI's ImageDrawable: keeps the namespace, path and gravity of its image.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;

public class ImageDrawable extends Drawable {

    private final String mNamespace;
    private final String mPath;
    private int mGravity;

    public ImageDrawable(String namespace, String path) {
        mNamespace = namespace;
        mPath = path;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
