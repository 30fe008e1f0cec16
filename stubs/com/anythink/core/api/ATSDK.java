// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    private static String channel;
    private static boolean initialized;

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static void init(Context context, String appId, String appKey) {
        initialized = true;
    }
}
