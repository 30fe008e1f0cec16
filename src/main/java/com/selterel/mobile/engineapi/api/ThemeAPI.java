package com.selterel.mobile.engineapi.api;

/**
 * The engine's theme work: whether a template theme is being applied now.
 */
public interface ThemeAPI {
    boolean isRunning();
}
