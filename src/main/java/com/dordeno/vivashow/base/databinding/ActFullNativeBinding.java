/*
 * View binding for the act_full_native layout. inflate always creates the layout unattached, and
 * bind then looks up the mute button, the skip text, the native ad view and the nested native-ad
 * content. That content is wrapped in its own LayoutNativeSelfFsBinding. Every child is required:
 * the first one missing stops the lookups and raises a NullPointerException naming its resource.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeView;
import com.dordeno.vivashow.base.R;

public final class ActFullNativeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView btnMute;

  @NonNull
  public final AppCompatTextView btnSkip;

  @NonNull
  public final ATNativeView toponNative;

  @NonNull
  public final LayoutNativeSelfFsBinding toponNativeContent;

  public ActFullNativeBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView btnMute, @NonNull AppCompatTextView btnSkip,
      @NonNull ATNativeView toponNative, @NonNull LayoutNativeSelfFsBinding toponNativeContent) {
    this.root = root;
    this.btnMute = btnMute;
    this.btnSkip = btnSkip;
    this.toponNative = toponNative;
    this.toponNativeContent = toponNativeContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActFullNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFullNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which
    // bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.act_full_native, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFullNativeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // Labeled block: any failed lookup breaks out to the shared error path after it, with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.btnMute;
      AppCompatImageView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      AppCompatTextView btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.topon_native;
      ATNativeView toponNative = ViewBindings.findChildViewById(rootView, id);
      if (toponNative == null) {
        break missingId;
      }

      id = R.id.topon_native_content;
      View topon_native_content = ViewBindings.findChildViewById(rootView, id);
      if (topon_native_content == null) {
        break missingId;
      }
      // The included content is found as a plain View and handed to its own binding class; a
      // failure inside that nested bind propagates directly rather than through the message below.
      LayoutNativeSelfFsBinding toponNativeContent = LayoutNativeSelfFsBinding.bind(topon_native_content);

      // The cast requires the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException.
      return new ActFullNativeBinding((ConstraintLayout) rootView, btnMute, btnSkip, toponNative,
          toponNativeContent);
    }
    // For example, if btnMute is found but btnSkip is not, id still holds R.id.btnSkip, and the
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
