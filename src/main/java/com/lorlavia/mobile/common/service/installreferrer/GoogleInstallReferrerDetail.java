package com.lorlavia.mobile.common.service.installreferrer;

/**
 * The Google Play install referrer of this install, URL-decoded.
 */
public class GoogleInstallReferrerDetail {
    public String installReferrer;
}
