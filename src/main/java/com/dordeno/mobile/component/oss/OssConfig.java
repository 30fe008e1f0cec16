package com.dordeno.mobile.component.oss;

import fileupload.FileUploadListener;

/**
 * One file to upload to cloud storage: its path, whether it is public, how many times to retry,
 * and who hears of it.
 */
public final class OssConfig {
    public final String path;
    public final boolean isPublic;
    public final int retryCount;
    public final FileUploadListener listener;

    public OssConfig(Builder builder) {
        path = builder.path;
        isPublic = builder.isPublic;
        retryCount = builder.retryCount;
        listener = builder.listener;
    }

    public static final class Builder {
        public String path;
        public boolean isPublic;
        public int retryCount;
        public FileUploadListener listener;

        public Builder() {
        }
    }
}
