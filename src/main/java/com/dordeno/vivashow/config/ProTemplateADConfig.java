/*
 * Holds the ad settings for pro templates, filled from JSON by Gson under the SerializedName keys.
 * Because the class has a no-argument constructor, the field initializers stay in place for any
 * key the JSON leaves out. Callers read display texts, the template list, and boolean flags
 * decoded from string fields. The unlock duration in milliseconds comes from
 * getFinalEffectiveTimeMillis, which lets a per-user value from PersonalConfigs take precedence
 * over the remote effectiveTime.
 */
package com.dordeno.vivashow.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

public class ProTemplateADConfig extends BaseChannelAdConfig {
    @SerializedName("noticeText")
    private String noticeText = "Watch a video to unlock this template\n";
    @SerializedName("tempList")
    private List<String> tempList;
    @SerializedName("createText")
    private String createText = "";
    @SerializedName("getProText")
    private String getProText = "Get Pro";
    @SerializedName("proStyle")
    private String proStyle = "1";
    @SerializedName("adIcon")
    private String adIcon = "";
    /**
     * Measured in seconds, since both millisecond getters multiply by 1000; the default 120
     * becomes 120000 ms.
     */
    @SerializedName("effectiveTime")
    private int effectiveTime = 120;
    @SerializedName("rearLocalProPop")
    private String rearLocalProPop = "A";
    @SerializedName("hideTagIcon")
    private String hideTagIcon = "show";

    public static ProTemplateADConfig defaultValue() {
        return new ProTemplateADConfig();
    }

    /**
     * Builds a sample instance with the ad switch open, six template entries and a 2-second
     * effective time, which becomes 2000 ms.
     */
    public static ProTemplateADConfig testValue() {
        ProTemplateADConfig config = new ProTemplateADConfig();
        config.adSwitch = "open";
        config.createText = "开搞";
        config.noticeText = "这个是PRO 模板，得先看个广告才能用";
        config.tempList = Arrays.asList(
                "0x010000000008030E",
                "0x010010000000034B",
                "0x01000000000802F6",
                "0x040070000000006E",
                "0x0100000000080313",
                "0x01000000000801F2"
        );
        config.effectiveTime = 2;
        return config;
    }

    public String getNoticeText() {
        return noticeText;
    }

    @NonNull
    public List<String> getTempList() {
        // Never returns null. When the JSON had no tempList, each call returns a fresh empty list,
        // so anything added to that list is not kept.
        return tempList == null ? new ArrayList<>() : tempList;
    }

    public String getCreateText() {
        return createText;
    }

    public String getGetProText() {
        return getProText;
    }

    /**
     * Matches only the exact string "1", case-sensitively. Any other style value, or null, gives
     * false.
     */
    public boolean isProStyle1() {
        return "1".equals(proStyle);
    }

    public String getAdIcon() {
        return adIcon;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public long getEffectiveTimeMillis() {
        Logger.log("ProTemplateADConfig effectiveTime =" + effectiveTime + " use current config");
        // The 1000L literal widens the product to long before multiplying, so large second counts
        // cannot overflow int.
        return effectiveTime * 1000L;
    }

    public long getFinalEffectiveTimeMillis() {
        // A non-null per-user value always wins over effectiveTime. For example, an override of 30
        // returns 30000 ms even when effectiveTime is 120, and the log line records which source
        // was used.
        Integer proTemplateEffectiveTime = PersonalConfigs.INSTANCE.getProTemplateEffectiveTime();
        if (proTemplateEffectiveTime != null) {
            Logger.log("ProTemplateADConfig effectiveTime = " + proTemplateEffectiveTime + " use PersonalConfig");
            return proTemplateEffectiveTime * 1000L;
        } else {
            return getEffectiveTimeMillis();
        }
    }

    public boolean needRearLocalPro() {
        // True only for "B" in any case; the default "A" and null both give false.
        return "B".equalsIgnoreCase(rearLocalProPop);
    }

    public boolean isHideTemplateIcon() {
        // True only for "hide" in any case; the default "show" keeps the icon visible.
        return "hide".equalsIgnoreCase(hideTagIcon);
    }

    @Override
    public String toString() {
        // Prints only adSwitch, createText, tempList and effectiveTime; the remaining fields are
        // left out.
        return "ProTemplateADConfig{" +
                "adSwitch='" + adSwitch + '\'' +
                ", createText='" + createText + '\'' +
                ", tempList=" + tempList +
                ", effectiveTime=" + effectiveTime +
                '}';
    }
}
