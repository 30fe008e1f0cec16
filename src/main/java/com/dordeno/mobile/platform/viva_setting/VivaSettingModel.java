package com.dordeno.mobile.platform.viva_setting;

import androidx.annotation.Keep;

/**
 * Test settings of the app (VivaSettingLoader).
 */
@Keep
public class VivaSettingModel {
    public TestMediaSource mediaSource;
}
