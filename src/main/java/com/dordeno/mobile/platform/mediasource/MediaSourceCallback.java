package com.dordeno.mobile.platform.mediasource;

import com.dordeno.mobile.platform.mediasource.model.AttributionResult;

import errors.MediaSourceError;

import java.util.HashMap;

/**
 * Receives either an attribution result or a failure, plus named events carrying string parameters
 * to report.
 */
public interface MediaSourceCallback {
    void onAttributionResult(AttributionResult data);
    void onFailure(MediaSourceError error);
    void reportEvent(String eventName, HashMap<String, String> params);
}
