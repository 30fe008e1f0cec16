package com.lorlavia.mobile.common.service.vidbox;

/** The backend hosts that the tool box's server switch picked: base, template, support and middle. */
public class MockBaseUrl {

    public final String baseUrl;
    public final String tBaseUrl;
    public final String sBaseUrl;
    public final String mBaseUrl;

    public MockBaseUrl(String baseUrl, String tBaseUrl, String sBaseUrl, String mBaseUrl) {
        this.baseUrl = baseUrl;
        this.tBaseUrl = tBaseUrl;
        this.sBaseUrl = sBaseUrl;
        this.mBaseUrl = mBaseUrl;
    }
}
