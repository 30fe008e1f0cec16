// Stand-in for the native video engine's QClip (xiaoying.engine.clip, native, not rebuilt): a clip
// that copies itself and makes blank thumbnails of the size its thumbnail manager was created
// with; it decodes and renders nothing.
package xiaoying.engine.clip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoying.utils.QBitmap;

public class QClip {
    /** Effects by track type and group, in the order they were added. */
    private final Map<String, List<QEffect>> effects = new HashMap<>();

    private List<QEffect> group(int trackType, int groupId) {
        String key = trackType + ":" + groupId;
        List<QEffect> list = effects.get(key);
        if (list == null) {
            list = new ArrayList<>();
            effects.put(key, list);
        }
        return list;
    }

    public int getEffectCountByGroup(int trackType, int groupId) {
        return group(trackType, groupId).size();
    }

    /**
     * The effect at index of the group; a template's slot that was never filled (its music, say)
     * comes up as an empty effect that then holds what is set on it.
     */
    public QEffect getEffectByGroup(int trackType, int groupId, int index) {
        List<QEffect> list = group(trackType, groupId);
        while (list.size() <= index) {
            list.add(new QEffect());
        }
        return list.get(index);
    }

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

    /** The clip's length in ms; the stand-in decodes no stream, so it knows none and gives 0. */
    public int getRealVideoDuration() {
        return 0;
    }
}
