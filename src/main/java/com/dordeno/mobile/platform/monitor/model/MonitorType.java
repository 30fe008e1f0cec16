package com.dordeno.mobile.platform.monitor.model;

/**
 * What an HTTP client builder is monitored as.
 */
public enum MonitorType {
    Unknown
}
