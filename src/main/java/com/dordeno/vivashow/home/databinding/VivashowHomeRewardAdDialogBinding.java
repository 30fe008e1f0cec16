/*
 * Holds the close and confirm views of the reward ad dialog layout plus an adConfig value, and
 * provides static inflate and bind entry points for R.layout.vivashow_home_reward_ad_dialog.
 * Overloads without a component use DataBindingUtil's default one and forward to the deprecated
 * overloads. Storing adConfig is left to the implementing class through the abstract setter.
 */
package com.dordeno.vivashow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dordeno.vivashow.home.R;
import android.widget.ImageView;
import android.widget.TextView;
import com.dordeno.vivashow.config.FloatBannerAdConfig;

/**
 * Binding of the reward-ad offer dialog; adConfig is the float banner ad config it offers.
 */
public abstract class VivashowHomeRewardAdDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Written only by setAdConfig in the implementing class, and null until then.
   */
  @Nullable
  protected FloatBannerAdConfig mAdConfig;

  /**
   * Stores the two views as cast by the implementing class. mAdConfig is not set here.
   */
  protected VivashowHomeRewardAdDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnClose, TextView btnConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
  }

  /**
   * This is the only way to set the value, because setVariable in the implementing class refuses
   * every id, adConfig's included.
   */
  public abstract void setAdConfig(@Nullable FloatBannerAdConfig adConfig);

  @Nullable
  public FloatBannerAdConfig getAdConfig() {
    return mAdConfig;
  }

  @NonNull
  public static VivashowHomeRewardAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller's parent and attach choice reach inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowHomeRewardAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VivashowHomeRewardAdDialogBinding>inflateInternal(inflater, R.layout.vivashow_home_reward_ad_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static VivashowHomeRewardAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VivashowHomeRewardAdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attaches nothing, so the caller places the returned root.
    return ViewDataBinding.<VivashowHomeRewardAdDialogBinding>inflateInternal(inflater, R.layout.vivashow_home_reward_ad_dialog, null, false, component);
  }

  public static VivashowHomeRewardAdDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowHomeRewardAdDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast without a check and is not marked non-null.
    return (VivashowHomeRewardAdDialogBinding)bind(component, view, R.layout.vivashow_home_reward_ad_dialog);
  }
}
