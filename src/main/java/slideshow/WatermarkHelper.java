package slideshow;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Puts the watermark picture on a storyboard; an empty path takes it off.
 */
public final class WatermarkHelper {

    private WatermarkHelper() {
    }

    public static void setWatermark(QEngine engine, QStoryboard storyboard, String path) {
        if (engine == null || storyboard == null) {
            return;
        }
        storyboard.setWatermark(path == null ? "" : path);
    }
}
