package com.dordeno.mobile.component.oss;

import fileupload.FileUploadListener;

/**
 * One file to upload to cloud storage: its path, whether it is public, how many times to retry,
 * who hears of it, and the region and folder scene asked for.
 */
public final class OssConfig {
    public final String path;
    public final boolean isPublic;
    public final int retryCount;
    public final FileUploadListener listener;
    /** The country whose storage region takes the file; null for the server's choice. */
    public final String region;
    /** The folder scene the file goes to; -1 for none. */
    public final int sceneType;

    public OssConfig(Builder builder) {
        path = builder.path;
        isPublic = builder.isPublic;
        retryCount = builder.retryCount;
        listener = builder.listener;
        region = builder.region;
        sceneType = builder.sceneType;
    }

    public static final class Builder {
        public String path;
        public boolean isPublic;
        public int retryCount;
        public FileUploadListener listener;
        public String region;
        public int sceneType = -1;

        public Builder() {
        }
    }
}
