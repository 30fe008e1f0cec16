package com.lorlavia.mobile.common.service.userbehavior;

import android.content.Context;
import android.os.Bundle;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events.
 */
public interface XYUserBehaviorService extends IBaseKeepProguardService {

    void onKVEvent(Context ctx, String eventID, HashMap<String, String> map);

    /** A parameter sent with every later event. */
    void addCommonParam(String key, String value);

    void onAliyunUpdateUserAccount(Context ctx, String userNick, long deviceid);

    /** An event for the attribution and ad partners: map to AppsFlyer, bundle to Firebase and Facebook. */
    void onAppPlacementEvent(Context ctx, String eventId, Map<String, Object> map, Bundle bundle, Double fbValueToSum);

    void onAFKVEvent(Context ctx, String eventID, Map<String, Object> map);

    void onFBKVEvent(Context ctx, String eventID, Bundle bundle, Double valueToSum);
}
