/*
 * Extends BaseChannelAdConfig with a dialog text that defaults to empty. toString reports only the
 * inherited adSwitch.
 */
package com.dordeno.vivashow.config;

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig;

public class WatermarkAdConfig extends BaseChannelAdConfig {

    private String dialogText = "";

    public static WatermarkAdConfig defaultValue() {
        return new WatermarkAdConfig();
    }

    public String getRewardDialogText() {
        return dialogText;
    }

    @Override
    public String toString() {
        return "WatermarkAdConfig{" +
                "adSwitch='" + adSwitch + '\'' +
                '}';
    }
}
