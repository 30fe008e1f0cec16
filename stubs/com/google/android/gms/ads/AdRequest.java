// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
