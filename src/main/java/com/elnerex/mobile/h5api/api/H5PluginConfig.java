package com.elnerex.mobile.h5api.api;

/**
 * A plugin to register with the container, by its class name.
 */
public class H5PluginConfig {
    public String className;

    public H5PluginConfig() {
    }

    public H5PluginConfig(String className) {
        this.className = className;
    }
}
