// Stand-in for ModernUI's BitmapFactory: decodes PNG (and other javax.imageio formats) for real.
package icyllis.modernui.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class BitmapFactory {

    private BitmapFactory() {
    }

    /** Decodes the whole stream; data that is no image throws IOException. */
    public static Bitmap decodeStream(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a decodable image");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        return new Bitmap(width, height, image.getRGB(0, 0, width, height, null, 0, width));
    }
}
