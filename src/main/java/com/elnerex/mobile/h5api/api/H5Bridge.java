package com.elnerex.mobile.h5api.api;

import org.json.JSONObject;

/**
 * The page's side of the bridge: sends an event to the web page's script.
 */
public interface H5Bridge {
    void sendToWeb(String action, JSONObject param, H5CallBack callBack);
}
