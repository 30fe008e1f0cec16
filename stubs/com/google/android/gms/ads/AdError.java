// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
