package com.dordeno.mobile.platform.mediasource;

import com.dordeno.mobile.platform.mediasource.model.AttributionResult;

import deeplink.DeepLinkInfo;

import java.util.HashMap;

/**
 * Receives named events carrying string parameters to report, each attribution result (null when
 * attribution failed), and each link or referrer a source received.
 */
public interface MediaSourceCallback {
    void onReportEvent(String eventId, HashMap<String, String> paramsMap);
    void onConversion(AttributionResult attributionResult);
    void onReportLinkInfo(DeepLinkInfo deepLinkInfo);
}
