// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
// The information of one shown placeholder ad: it earns nothing.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {

    private final String placementId;
    private final String showId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
        this.showId = UUID.randomUUID().toString();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getShowId() {
        return showId;
    }

    public Double getPublisherRevenue() {
        return 0.0;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getPrecision() {
        return "exact";
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getAdsourceId() {
        return "";
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", showId=" + showId + "}";
    }
}
