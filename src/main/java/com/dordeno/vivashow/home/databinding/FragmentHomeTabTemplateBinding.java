/*
 * An abstract data binding of fragment_home_tab_template. Its inflate and bind methods go through
 * ViewDataBinding, which creates the concrete binding for this layout id. That binding passes each
 * view to the protected constructor, which keeps it in a final field. Overloads without a
 * component use DataBindingUtil's default component; the deprecated ones take one explicitly.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Binding of the home tab page: search bar with entries, banner cards, template tag row and pages, no-network view, floating entries and the cloud-compose tip.
 */
public abstract class FragmentHomeTabTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backHomeProPop;

  /**
   * A plain View, so only View members such as visibility and background can be set through it.
   */
  @NonNull
  public final View exportedRedDot;

  @NonNull
  public final ImageView favoritesGuideClose;

  @NonNull
  public final LinearLayout favoritesGuideLayout;

  /**
   * Also a plain View, typed like exportedRedDot.
   */
  @NonNull
  public final View feedbackRedDot;

  @NonNull
  public final ImageView floatBannerClose;

  @NonNull
  public final ImageView floatBannerImage;

  @NonNull
  public final FrameLayout floatBannerLayout;

  @NonNull
  public final ImageView gameEntry;

  @NonNull
  public final LinearLayout noNetworkLayout;

  @NonNull
  public final TextView noNetworkRefresh;

  @NonNull
  public final LinearLayout okspinLayout;

  @NonNull
  public final ImageView personalEntry;

  @NonNull
  public final RelativeLayout rlTemplateSearch;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvTemplateTag;

  @NonNull
  public final RecyclerView rvTopBanner;

  @NonNull
  public final ImageView searchEntry;

  @NonNull
  public final ImageView tagUnfold;

  @NonNull
  public final ImageView toolboxEntry;

  @NonNull
  public final TextView valmeVikAction;

  @NonNull
  public final ImageView valmeVikClose;

  @NonNull
  public final ImageView valmeVikCover;

  @NonNull
  public final ConstraintLayout valmeVikLayout;

  @NonNull
  public final ProgressBar valmeVikProgress;

  @NonNull
  public final TextView valmeVikState;

  @NonNull
  public final ImageView viewCommunity;

  @NonNull
  public final ViewPager2 vpTemplate;

  /**
   * Called by the concrete binding with every view already found. The first three arguments go
   * straight to ViewDataBinding; the rest are stored in order.
   */
  protected FragmentHomeTabTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backHomeProPop, View exportedRedDot, ImageView favoritesGuideClose, LinearLayout favoritesGuideLayout, View feedbackRedDot, ImageView floatBannerClose, ImageView floatBannerImage, FrameLayout floatBannerLayout, ImageView gameEntry, LinearLayout noNetworkLayout, TextView noNetworkRefresh, LinearLayout okspinLayout, ImageView personalEntry, RelativeLayout rlTemplateSearch, ConstraintLayout rootLayout, RecyclerView rvTemplateTag, RecyclerView rvTopBanner, ImageView searchEntry, ImageView tagUnfold, ImageView toolboxEntry, TextView valmeVikAction, ImageView valmeVikClose, ImageView valmeVikCover, ConstraintLayout valmeVikLayout, ProgressBar valmeVikProgress, TextView valmeVikState, ImageView viewCommunity, ViewPager2 vpTemplate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backHomeProPop = backHomeProPop;
    this.exportedRedDot = exportedRedDot;
    this.favoritesGuideClose = favoritesGuideClose;
    this.favoritesGuideLayout = favoritesGuideLayout;
    this.feedbackRedDot = feedbackRedDot;
    this.floatBannerClose = floatBannerClose;
    this.floatBannerImage = floatBannerImage;
    this.floatBannerLayout = floatBannerLayout;
    this.gameEntry = gameEntry;
    this.noNetworkLayout = noNetworkLayout;
    this.noNetworkRefresh = noNetworkRefresh;
    this.okspinLayout = okspinLayout;
    this.personalEntry = personalEntry;
    this.rlTemplateSearch = rlTemplateSearch;
    this.rootLayout = rootLayout;
    this.rvTemplateTag = rvTemplateTag;
    this.rvTopBanner = rvTopBanner;
    this.searchEntry = searchEntry;
    this.tagUnfold = tagUnfold;
    this.toolboxEntry = toolboxEntry;
    this.valmeVikAction = valmeVikAction;
    this.valmeVikClose = valmeVikClose;
    this.valmeVikCover = valmeVikCover;
    this.valmeVikLayout = valmeVikLayout;
    this.valmeVikProgress = valmeVikProgress;
    this.valmeVikState = valmeVikState;
    this.viewCommunity = viewCommunity;
    this.vpTemplate = vpTemplate;
  }

  @NonNull
  public static FragmentHomeTabTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil.setDefaultComponent, which is null when none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeTabTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil, which picks the binding made for this
    // layout id. attachToRoot decides whether the view is added to root.
    return ViewDataBinding.<FragmentHomeTabTemplateBinding>inflateInternal(inflater, R.layout.fragment_home_tab_template, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeTabTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless overloads pass no root, so the view is neither attached nor given layout
    // params from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeTabTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and attach false, the root's layout_ attributes are not applied.
    return ViewDataBinding.<FragmentHomeTabTemplateBinding>inflateInternal(inflater, R.layout.fragment_home_tab_template, null, false, component);
  }

  public static FragmentHomeTabTemplateBinding bind(@NonNull View view) {
    // Same as the two-argument bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeTabTemplateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_home_tab_template, since the binding is looked up by this
    // layout id; the result is cast to this class.
    return (FragmentHomeTabTemplateBinding)bind(component, view, R.layout.fragment_home_tab_template);
  }
}
