package com.selterel.mobile.engineapi.api;

/**
 * The project's filters.
 */
public interface FilterApi {
    /**
     * Reads them from the project open in the engine.
     */
    void load();
}
