// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
// The response of one placeholder load.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {

    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loadedAdapterResponseInfo = new AdapterResponseInfo();

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return "";
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
