package com.selterel.mobile.engineapi.api;

/**
 * The project's text bubbles.
 */
public interface BubbleApi {
    /**
     * Reads them from the project open in the engine.
     */
    void load();
}
