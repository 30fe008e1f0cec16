package com.dordeno.mobile.component.utils.runtime;

/**
 * The launch snapshot AppRuntime keeps between launches (as JSON).
 */
public class AppRuntimeModel {
    public String versionName;
    public long versionCode;
    public long startTime;
    public long firstOpenTime;
}
