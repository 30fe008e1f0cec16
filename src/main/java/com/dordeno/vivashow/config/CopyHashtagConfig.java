package com.dordeno.vivashow.config;

import androidx.annotation.NonNull;

import app.util.BuildFlags;
import config.ConfigCenter;

import java.io.Serializable;

/**
 * The hashtags the editors offer to copy while a video exports, and the hint shown with the
 * export; both empty unless the remote config gives them.
 */
public class CopyHashtagConfig implements Serializable {

  private String copyValue = "";
  private String exportCopyValue = "";

  @NonNull
  public static CopyHashtagConfig getRemoteValue() {
    String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_copy_hashtag_config"
        : "RELEASE_COPY_HASHTAG_CONFIG";
    CopyHashtagConfig value = ConfigCenter.getInstance().getConfig(key, CopyHashtagConfig.class);
    return value == null ? new CopyHashtagConfig() : value;
  }

  /**
   * Never null: a value missing from the config reads as empty.
   */
  @NonNull
  public String getCopyValue() {
    return copyValue == null ? "" : copyValue;
  }

  @NonNull
  public String getExportCopyValue() {
    return exportCopyValue == null ? "" : exportCopyValue;
  }
}
