package de.pelsavo.citrus.utils.texture;

import icyllis.modernui.graphics.Bitmap;
import icyllis.modernui.graphics.BitmapFactory;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.Rect;
import icyllis.modernui.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;

import net.minecraft.class_2960;

import org.jetbrains.annotations.NotNull;

/**
 * An Image Drawable whose image is decoded from raw image data
 * */
public class CdnTextureDrawable extends Drawable {

    /**
     * Either a texture id or raw image data may be set; only an image decoded from the data is
     * drawn.
     */
    private class_2960 textureId;
    private Image mImage;
    private byte[] mImageData;

    /**
     * Creates a CdnTextureDrawable
     * */
    public CdnTextureDrawable(){
        this.textureId = null;
        this.mImage = null;
        this.mImageData = null;
    }

    /**
     * Creates a CdnTextureDrawable with a texture set
     * */
    public CdnTextureDrawable(class_2960 textureId){
        this.textureId = textureId;
        this.mImage = null;
        this.mImageData = null;
    }

    /**
     * Sets the texture of this drawable
     * */
    public void setTextureId(class_2960 id){
        this.textureId = id;
        invalidateSelf();
    }

    /**
     * Sets the texture from raw image data
     * */
    public void setImageData(byte[] data) {
        this.mImageData = data;
        // Decoding is deferred to draw so the texture is created where the canvas is in use.
        this.mImage = null; // Will be created lazily when drawing
        invalidateSelf();
    }

    /**
     * Creates an Image from the stored byte data
     * */
    private void createImageFromData() {
        // Null or empty data leaves the image unset, so nothing is drawn.
        if (mImageData == null || mImageData.length == 0) {
            return;
        }

        // Any decode or upload failure is swallowed; the data stays set, so every draw retries
        // decoding.
        try {
            // Create InputStream from the byte data
            try (Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(mImageData))) {
                // Create texture from bitmap; the texture keeps its own copy of the pixels
                mImage = Image.createTextureFromBitmap(bitmap);
            }
        } catch (Exception e) {
            // If image creation fails, leave mImage as null
            mImage = null;
        }
    }

    /**
     * Returns the raw ID of the texture
     * */
    public class_2960 getTextureId() {
        return this.textureId;
    }

    /**
     * Checks if this drawable had a texture set
     * @return if this drawable has a texture
     * */
    public boolean hasTexture() {
        // True even when only an id or undecoded data is set, though draw renders only a decoded
        // image.
        return this.textureId != null || this.mImage != null || this.mImageData != null;
    }

    @Override
    public void draw(@NotNull Canvas canvas) {
        // Create image from data if needed
        if (mImage == null && mImageData != null) {
            createImageFromData();
        }

        // Nothing is drawn until an image exists, and nothing into empty bounds.
        if (mImage == null) {
            return;
        }
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }

        // The paint is taken from a pool and returned right after use.
        Paint paint = Paint.obtain();
        canvas.drawImage(mImage, null, bounds, paint);
        paint.recycle();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size until the image is decoded.
        return mImage != null ? mImage.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mImage != null ? mImage.getHeight() : -1;
    }
}
