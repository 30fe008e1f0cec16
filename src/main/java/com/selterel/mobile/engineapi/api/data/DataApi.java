package com.selterel.mobile.engineapi.api.data;

/**
 * The project's data as the editor page sees it: the sizes its preview is laid out with.
 */
public interface DataApi {
    /**
     * Reads the project's data from the engine.
     */
    void load();

    PreviewInfo getPreviewInfo();
}
