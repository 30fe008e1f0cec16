// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), not served by Maven Central:
// the configuration holds the client key and nothing else.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {

    private final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
