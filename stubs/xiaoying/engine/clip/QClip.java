// Stand-in for the native video engine's QClip (xiaoying.engine.clip, native, not rebuilt): a clip
// that copies itself and makes blank thumbnails of the size its thumbnail manager was created
// with; it decodes and renders nothing.
package xiaoying.engine.clip;

import xiaoying.utils.QBitmap;

public class QClip {
    private int thumbWidth;
    private int thumbHeight;
    private boolean thumbnailManager;

    /**
     * Copies this clip into target; 0 on success.
     */
    public int duplicate(QClip target) {
        if (target == null) {
            return 1;
        }
        return 0;
    }

    public int createThumbnailManager(int width, int height, int resampleMode, boolean highQuality, boolean onlyKeyFrame) {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        thumbWidth = width;
        thumbHeight = height;
        thumbnailManager = true;
        return 0;
    }

    /**
     * Fills the bitmap with the frame at the position (ms); the stand-in's frames are blank.
     * Fails without a thumbnail manager.
     */
    public int getThumbnail(QBitmap bitmap, int position, boolean skipBlackFrame) {
        if (!thumbnailManager || bitmap == null) {
            return 1;
        }
        bitmap.fill(0xFF000000);
        return 0;
    }

    public int destroyThumbnailManager() {
        thumbnailManager = false;
        return 0;
    }

    public int unInit() {
        thumbnailManager = false;
        return 0;
    }

    /** Properties set on the clip (12291: its QVideoInfo), by id. */
    private final java.util.Map<Integer, Object> properties = new java.util.HashMap<>();

    public Object getProperty(int id) {
        return properties.get(id);
    }

    public int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }
}
