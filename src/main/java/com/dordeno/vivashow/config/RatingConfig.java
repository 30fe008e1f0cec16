/*
 * Loads the rating prompt settings from ConfigCenter under a debug or release key chosen by
 * BuildFlags, and falls back to a default instance when ConfigCenter returns null. Only dayStep
 * comes from the stored value. The title and body text are always read from string resources
 * through AppContextHolder, so they follow the device locale rather than the remote config.
 */
package com.dordeno.vivashow.config;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;
import app.util.BuildFlags;
import com.dordeno.vivashow.base.R;
import config.ConfigCenter;

import java.io.Serializable;

public class RatingConfig implements Serializable {
    /**
     * Defaults to 1 when the stored JSON omits it or nothing is stored.
     */
    int dayStep = 1;

    public static RatingConfig defaultValue() {
        return new RatingConfig();
    }

    @NonNull
    public static RatingConfig getRemoteValue() {
        String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_rating_config_v_4_2_2" : "RELEASE_RATING_CONFIG_V_4_2_2";
        RatingConfig value = ConfigCenter.getInstance().getConfig(key, RatingConfig.class);
        return value == null ? defaultValue() : value;
    }

    public String getRateTitle() {
        return AppContextHolder.getContext().getString(R.string.str_rate_your_experience);
    }

    public String getRateText() {
        return AppContextHolder.getContext().getString(R.string.str_rate_show_your_love_5_stars);
    }

    public int getDayStep() {
        return dayStep;
    }
}
