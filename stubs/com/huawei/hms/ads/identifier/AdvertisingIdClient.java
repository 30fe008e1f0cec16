// Stand-in for Huawei HMS ads-identifier (com.huawei.hms.ads.identifier), not served by Maven
// Central: there is no HMS Core here, so asking for the advertising id fails as it does on a device
// without it.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("HMS Core (advertising identifier service) is not available");
    }

    public static final class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
