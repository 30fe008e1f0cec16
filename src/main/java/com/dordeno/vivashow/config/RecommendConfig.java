/*
 * Static accessors for recommendation settings stored in ConfigCenter under a debug or release
 * key. Each accessor calls getRemoteValue again rather than holding an instance, so every read
 * goes through ConfigCenter and falls back to the defaults (needClearExpose "false", 6 related
 * templates, checkUserIsNew 1) when nothing is stored.
 */
package com.dordeno.vivashow.config;

import androidx.annotation.NonNull;

import app.util.BuildFlags;
import com.google.gson.annotations.SerializedName;
import config.ConfigCenter;

import java.io.Serializable;

public class RecommendConfig implements Serializable {
    @SerializedName("needClearExpose")
    private String needClearExpose = "false";
    // 相关推荐模板数量
    @SerializedName("relationTemplatesCount")
    private int relationTemplatesCount = 6;

    @SerializedName("checkUserIsNew")
    private int checkUserIsNew = 1;

    public static RecommendConfig defaultValue() {
        return new RecommendConfig();
    }

    @NonNull
    public static RecommendConfig getRemoteValue() {
        String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_recommend_config" : "RELEASE_RECOMMEND_CONFIG";
        RecommendConfig value = ConfigCenter.getInstance().getConfig(key, RecommendConfig.class);
        return value == null ? defaultValue() : value;
    }

    public static boolean needClearExpose() {
        // Stored as a string. It is true only when the value equals "true" in any case; "yes",
        // null and the default "false" all give false.
        return "true".equalsIgnoreCase(getRemoteValue().needClearExpose);
    }

    public static int getRelationTemplatesCount() {
        return getRemoteValue().relationTemplatesCount;
    }

    public static int getCheckUserIsNew() {
        return getRemoteValue().checkUserIsNew;
    }
}
