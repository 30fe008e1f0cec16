/*
 * Holds typed references to the seven child views of the incl_ad_guide_item_native layout. bind
 * looks up each view by ID under a given root and builds the binding only when every view is
 * found; otherwise it throws, naming the missing ID. inflate adds the layout's views to a parent
 * and then binds against that parent, so the parent itself becomes the root of the binding.
 */
package com.brareza.status.video.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brareza.status.video.edit.R;

public final class InclAdGuideItemNativeBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final Button callToAction;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final FrameLayout optionsView;

  @NonNull
  public final TextView tvAdDesc;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final ImageView viewAdTag;

  public InclAdGuideItemNativeBinding(@NonNull View rootView, @NonNull ImageView adAppIcon,
      @NonNull Button callToAction, @NonNull LinearLayout layoutBottom,
      @NonNull FrameLayout optionsView, @NonNull TextView tvAdDesc, @NonNull TextView tvAppName,
      @NonNull ImageView viewAdTag) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.callToAction = callToAction;
    this.layoutBottom = layoutBottom;
    this.optionsView = optionsView;
    this.tvAdDesc = tvAdDesc;
    this.tvAppName = tvAppName;
    this.viewAdTag = viewAdTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InclAdGuideItemNativeBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so when the labeled block is left early it
    // still names the view that was not found.
    int id;
    // Any missing view breaks out of this block and skips the return below, so the lookup order
    // decides which ID is reported when several views are absent.
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.options_view;
      FrameLayout optionsView = ViewBindings.findChildViewById(rootView, id);
      if (optionsView == null) {
        break missingId;
      }

      id = R.id.tv_ad_desc;
      TextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDesc == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.viewAdTag;
      ImageView viewAdTag = ViewBindings.findChildViewById(rootView, id);
      if (viewAdTag == null) {
        break missingId;
      }

      return new InclAdGuideItemNativeBinding(rootView, adAppIcon, callToAction, layoutBottom,
          optionsView, tvAdDesc, tvAppName, viewAdTag);
    }
    // getResourceName turns the numeric ID into its full resource name, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InclAdGuideItemNativeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this check fails fast with the argument's name
    // before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why bind is then called
    // on parent rather than on a returned view.
    inflater.inflate(R.layout.incl_ad_guide_item_native, parent);
    return bind(parent);
  }
}
