/*
 * Puts the ad unit value under the channel key and the revenue amount under adId in the raw map,
 * then returns that same amount.
 */
package com.dordeno.vivashow.ad;

import com.dordeno.vivashow.lib.ad.AdRevenueInfo;

import java.util.HashMap;

public final class AdMapUtils {

    public static String putAdParams(HashMap adParams, String adChannelKey, String adUnitKey, AdRevenueInfo revenueInfo, String adId) {
        adParams.put(adChannelKey, adUnitKey);
        adParams.put(adId, revenueInfo.getRevenueAmount());
        return revenueInfo.getRevenueAmount();
    }
}
