package com.elnerex.mobile.h5api.api;

import org.json.JSONObject;

/**
 * The page script's answer to an event sent with H5Bridge.sendToWeb.
 */
public interface H5CallBack {
    void onCallBack(JSONObject param);
}
