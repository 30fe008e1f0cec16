package com.dordeno.share.api.config;

/**
 * What a shared stream is.
 */
public enum ShareStreamType {
    FILE
}
