package com.selterel.mobile.engineapi.api;

/**
 * The texts on the project's cover.
 */
public interface CoverSubtitleAPI {
    /**
     * Reads them from the project open in the engine.
     */
    void load();
}
