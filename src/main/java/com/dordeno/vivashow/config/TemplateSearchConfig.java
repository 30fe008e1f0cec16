/*
 * Search settings read from ConfigCenter under a debug or release key. The initialized
 * recommendGroup and topN 10 act as defaults both for a missing JSON key and, through
 * defaultValue, when ConfigCenter returns null.
 */
package com.dordeno.vivashow.config;

import app.util.BuildFlags;
import config.ConfigCenter;

import java.io.Serializable;

public class TemplateSearchConfig implements Serializable {

    private String recommendGroup = "2020090217202271659";

    private int topN = 10;

    private static TemplateSearchConfig defaultValue() {
        return new TemplateSearchConfig();
    }

    public static TemplateSearchConfig getRemoteValue() {
        String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_template_search_v_4_3_5" : "RELEASE_TEMPLATE_SEARCH_V_4_3_5";
        TemplateSearchConfig value = ConfigCenter.getInstance().getConfig(key, TemplateSearchConfig.class);
        return value == null ? defaultValue() : value;
    }

    public String getRecommendGroup() {
        return recommendGroup;
    }

    public int getTopN() {
        return topN;
    }
}
