/*
 * Supplies the text of the prompt shown when closing personalized recommendations. It reads from
 * ConfigCenter under a debug or release key and falls back to the built-in text both when no
 * config is stored and when the stored text is empty.
 */
package com.dordeno.vivashow.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.BuildFlags;
import config.ConfigCenter;

import java.io.Serializable;

public class TextConfig implements Serializable {

  private static final String DEFAULT_CLOSE_RECOMMEND_TIP = "Personalized Recommendation\nIn order to ensure the quality of the recommended content, and recommend the templates and related content that you may be interested in, we will provide you with better personalized services based on the following related necessary log information (such as click, use, save and other action information). If you are not interested in the recommended content, you may close Personalized Recommendation . This will help you achieve the control and independent decision-making for the recommended content.";

  private String closeRecommendTip = DEFAULT_CLOSE_RECOMMEND_TIP;

  public static TextConfig defaultValue() {
    return new TextConfig();
  }

  @NonNull
  public static TextConfig getRemoteValue() {
    String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_text_config_v134"
        : "RELEASE_TEXT_CONFIG_V134";
    TextConfig value = ConfigCenter.getInstance().getConfig(key, TextConfig.class);
    return value == null ? defaultValue() : value;
  }

  public String getCloseRecommendPopTip() {
    // TextUtils.isEmpty treats null and "" alike, so JSON with "closeRecommendTip": "" still shows
    // the default text.
    return TextUtils.isEmpty(closeRecommendTip) ? DEFAULT_CLOSE_RECOMMEND_TIP : closeRecommendTip;
  }
}
