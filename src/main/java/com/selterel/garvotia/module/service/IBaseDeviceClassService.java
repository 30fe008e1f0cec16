/*
 * Looks up a remote setting by key, reads the country code and a region flag, and sends named
 * events with string parameters.
 */
package com.selterel.garvotia.module.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

import java.util.HashMap;

/**
 * Device facts and remote settings.
 */
public interface IBaseDeviceClassService extends IBaseKeepProguardService {

    String getRemoteString(String key);

    String getCountryCode();

    boolean isMiddleEastern();

    void onKVEvent(String eventId, HashMap<String, String> params);
}
