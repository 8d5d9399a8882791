// Stand-in for ModernUI's Canvas: a renderer, so nothing is drawn.
package icyllis.modernui.graphics;

import org.jetbrains.annotations.Nullable;

public class Canvas {

    public void drawImage(Image image, @Nullable Rect src, Rect dst, @Nullable Paint paint) {
    }

    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
    }
}
