/*
 * Remote links and a creator-entry switch, read from ConfigCenter under a debug or release key; a
 * blank instance is used when nothing is stored. Every getter takes the caller's fallback and
 * returns it whenever the stored string is null or empty, so the defaults are decided by each call
 * site rather than by this class.
 */
package com.dordeno.vivashow.config;

import android.text.TextUtils;

import app.util.BuildFlags;
import config.ConfigCenter;

import java.io.Serializable;

public class URLConfig implements Serializable {

    private String privacy;
    private String agreement;
    private String shareApp;

    private String openBecomeCreator;
    private String becomeCreator;
    private String rules;
    private String editFeedback;
    private String saverFeedback;

    public static URLConfig getRemoteConfig() {
        String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_url_config" : "RELEASE_URL_CONFIG";
        URLConfig value = ConfigCenter.getInstance().getConfig(key, URLConfig.class);
        return value == null ? new URLConfig() : value;
    }

    public String getPrivacy(String defaultValue) {
        return TextUtils.isEmpty(privacy) ? defaultValue : privacy;
    }

    public String getAgreement(String defaultValue) {
        return TextUtils.isEmpty(agreement) ? defaultValue : agreement;
    }

    public String getShareApp(String defaultValue) {
        return TextUtils.isEmpty(shareApp) ? defaultValue : shareApp;
    }

    public boolean isOpenBecomeCreator(boolean defaultValue) {
        // An empty value uses the caller's default; any other value is true only when it is "open"
        // in any case. For example, "OPEN" gives true, "closed" gives false, and "" gives
        // defaultValue.
        return TextUtils.isEmpty(openBecomeCreator) ? defaultValue : "open".equalsIgnoreCase(openBecomeCreator);
    }

    public String getBecomeCreator(String defaultValue) {
        return TextUtils.isEmpty(becomeCreator) ? defaultValue : becomeCreator;
    }

    public String getRules(String defaultValue) {
        return TextUtils.isEmpty(rules) ? defaultValue : rules;
    }

    public String getEditFeedback(String defaultValue) {
        return TextUtils.isEmpty(editFeedback) ? defaultValue : editFeedback;
    }

    public String getSaverFeedback(String defaultValue) {
        return TextUtils.isEmpty(saverFeedback) ? defaultValue : saverFeedback;
    }
}
