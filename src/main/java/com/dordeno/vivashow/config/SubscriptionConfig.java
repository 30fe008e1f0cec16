/*
 * Pro-related switches read from ConfigCenter under a debug or release key. The switches are
 * strings that each getter compares case-insensitively against "open", so a missing value or
 * anything else counts as closed.
 */
package com.dordeno.vivashow.config;

import app.util.BuildFlags;
import config.ConfigCenter;

import java.io.Serializable;

/**
 * pro 配置关联
 *
 */
public class SubscriptionConfig implements Serializable {

    public static final String ACTION_ADS = "ads";

    private String tempIconAction = ACTION_ADS;
    private String templateSwitch = "close";
    private String newAdUserSwitch = "close";

    /**
     * Private, so the only way callers reach it is through the fallback in getRemoteValue when
     * ConfigCenter returns null.
     */
    private static SubscriptionConfig defaultValue() {
        SubscriptionConfig value = new SubscriptionConfig();
        value.templateSwitch = "close";
        return value;
    }

    public static SubscriptionConfig getRemoteValue() {
        String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_subscription_v_115" : "RELEASE_SUBSCRIPTION_V_115";
        SubscriptionConfig value = ConfigCenter.getInstance().getConfig(key, SubscriptionConfig.class);
        return value == null ? defaultValue() : value;
    }

    public String getTemplateProIconAction() {
        return tempIconAction;
    }

    public boolean isTemplateOpen() {
        // The default "close", null and any value other than "open" in any case all give false.
        return "open".equalsIgnoreCase(templateSwitch);
    }

    public boolean isNewAdUserOpen() {
        return "open".equalsIgnoreCase(newAdUserSwitch);
    }

}
