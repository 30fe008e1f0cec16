// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok), not served by Maven Central:
// init only keeps the configuration; no sharing or sign-in goes anywhere.
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenApiFactory {

    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null) {
            return false;
        }
        config = openConfig;
        return true;
    }
}
