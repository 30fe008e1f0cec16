/*
 * Mutable, chainable settings that GlideUtils.buildRequestOptions reads into Glide request
 * options. UNSET (-1) marks a resource or size that should not be applied. The static default
 * placeholder and error ids are copied into each instance only when it is constructed.
 */
package app.glide;

import android.graphics.Bitmap;

import androidx.annotation.IdRes;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageOptions {

    public static final int UNSET = -1;
    /**
     * Assign before creating options; instances created earlier keep the value they copied.
     */
    public static int defaultPlaceholderResId = -1;
    public static int defaultErrorResId = -1;
    @IdRes
    public int placeholderResId = defaultPlaceholderResId;
    @IdRes
    public int errorResId = defaultErrorResId;
    /**
     * Stored and exposed, but buildRequestOptions does not read it.
     */
    public int fallbackResId = -1;
    /**
     * Width and height start at 0, not UNSET.
     */
    public int width;
    public int height;
    /**
     * Null lets buildRequestOptions fall back to DiskCacheStrategy.ALL.
     */
    public DiskCacheStrategy diskCacheStrategy;
    /**
     * Applied as an optional transform to bitmap results and, wrapped, to WebP drawables.
     */
    public Transformation<Bitmap> transformation;

    public static ImageOptions create() {
        return new ImageOptions();
    }

    public ImageOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    public ImageOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getHeight() {
        return height;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Both values must differ from UNSET for the override to be used.
     */
    public ImageOptions setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageOptions setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageOptions setFallbackResId(int fallbackResId) {
        this.fallbackResId = fallbackResId;
        return this;
    }

    public ImageOptions setTransformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

}
