// Stand-in for Minecraft's NativeImage (intermediary class_1011): decoded for real with javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    private class_1011(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.pixels = image.getRGB(0, 0, width, height, null, 0, width);
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Could not decode image");
        return new class_1011(image);
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    // ARGB color of one pixel.
    public int getPixel(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        // Unlike NativeImage, x is not checked: (width, 0) reads pixel (0, 1).
        return pixels[y * width + x];
    }

    public boolean isClosed() {
        return pixels == null;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
