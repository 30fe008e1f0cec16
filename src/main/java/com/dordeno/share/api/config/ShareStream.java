/*
 * Pairs a stream type with a file path. Both fields are final and set only by the constructor, and
 * neither is checked for null.
 */
package com.dordeno.share.api.config;

import java.io.Serializable;

/**
 * One file to share, by its path.
 */
public class ShareStream implements Serializable {
    private final ShareStreamType type;
    private final String path;

    public ShareStream(ShareStreamType type, String path) {
        this.type = type;
        this.path = path;
    }

    public ShareStreamType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
