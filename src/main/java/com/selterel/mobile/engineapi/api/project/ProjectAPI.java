package com.selterel.mobile.engineapi.api.project;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The project side of the editor engine: makes the project's cover from a frame of its
 * storyboard.
 */
public interface ProjectAPI {

    /**
     * Makes the cover of the current project from the frame at the given position (ms) and
     * reports to the listener.
     */
    void loadCover(CoverListener listener, int coverProgress);

    /**
     * What a cover is made from when the project has no storyboard of its own.
     */
    interface CoverRequest {
        QStoryboard getStoryboard();
    }

    interface CoverListener {
        default void onStart() {
        }

        void onSuccess(QEffect effect);

        void onFailed(String msg);

        default void onCancel() {
        }

        /** A file export (ProjectExporter) finished at this path. */
        default void onExportSuccess(String path) {
        }
    }
}
