package engine;

import xiaoying.engine.clip.QClip;
import xiaoying.utils.QBitmap;

/**
 * Engine helpers the editors call for clips.
 */
public class DialogButtonListeners {

    /**
     * Fills the bitmap with the clip's frame at the position (ms); 0 on success, else the engine's
     * error code.
     */
    public static int getClipThumbnail(QClip clip, QBitmap bitmap, int position, boolean skipBlackFrame) {
        if (clip == null) {
            return 1;
        }
        return clip.getThumbnail(bitmap, position, skipBlackFrame);
    }
}
