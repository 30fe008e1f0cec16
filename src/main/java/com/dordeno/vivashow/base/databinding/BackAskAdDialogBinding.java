/*
 * View binding for back_ask_ad_dialog, a dialog layout with a native ad view and its nested ad
 * content, two content texts, a title, left and right action texts, a barrier and a base view.
 * inflate always creates the layout unattached and attaches it afterwards only on request. bind
 * then looks up the ten required children in a fixed order, binding the nested content through
 * LayoutNativeSelf268Binding. The first missing child aborts binding with a NullPointerException
 * naming its resource.
 */
package com.dordeno.vivashow.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeView;
import com.dordeno.vivashow.base.R;

public final class BackAskAdDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Barrier textBarrier;

  @NonNull
  public final View baseView;

  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final ATNativeView toponNative;

  @NonNull
  public final LayoutNativeSelf268Binding toponNativeContent;

  @NonNull
  public final TextView contentText1;

  @NonNull
  public final TextView contentText2;

  @NonNull
  public final TextView titleText2;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  public BackAskAdDialogBinding(@NonNull ConstraintLayout root, @NonNull Barrier textBarrier,
      @NonNull View baseView, @NonNull ConstraintLayout dialogLayout,
      @NonNull ATNativeView toponNative, @NonNull LayoutNativeSelf268Binding toponNativeContent,
      @NonNull TextView contentText1, @NonNull TextView contentText2,
      @NonNull TextView titleText2, @NonNull TextView leftText, @NonNull TextView rightText) {
    this.root = root;
    this.textBarrier = textBarrier;
    this.baseView = baseView;
    this.dialogLayout = dialogLayout;
    this.toponNative = toponNative;
    this.toponNativeContent = toponNativeContent;
    this.contentText1 = contentText1;
    this.contentText2 = contentText2;
    this.titleText2 = titleText2;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static BackAskAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackAskAdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent generate layout params for the root without adding it
    // yet.
    View root = inflater.inflate(R.layout.back_ask_ad_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackAskAdDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // Labeled block: any failed lookup breaks out to the shared error path after it, with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.barrier_text;
      Barrier textBarrier = ViewBindings.findChildViewById(rootView, id);
      if (textBarrier == null) {
        break missingId;
      }

      id = R.id.baseView;
      View baseView = ViewBindings.findChildViewById(rootView, id);
      if (baseView == null) {
        break missingId;
      }

      id = R.id.ll_dialog;
      ConstraintLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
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
      // The included content is found as a plain View and then bound by its own binding class; a
      // failure inside that nested bind propagates directly rather than through the message below.
      LayoutNativeSelf268Binding toponNativeContent = LayoutNativeSelf268Binding.bind(topon_native_content);

      id = R.id.tv_1_content_dialog;
      TextView contentText1 = ViewBindings.findChildViewById(rootView, id);
      if (contentText1 == null) {
        break missingId;
      }

      id = R.id.tv_2_content_dialog;
      TextView contentText2 = ViewBindings.findChildViewById(rootView, id);
      if (contentText2 == null) {
        break missingId;
      }

      id = R.id.tv_2_title_dialog;
      TextView titleText2 = ViewBindings.findChildViewById(rootView, id);
      if (titleText2 == null) {
        break missingId;
      }

      id = R.id.tv_left_dialog;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.tv_right_dialog;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException.
      return new BackAskAdDialogBinding((ConstraintLayout) rootView, textBarrier, baseView,
          dialogLayout, toponNative, toponNativeContent, contentText1, contentText2, titleText2,
          leftText, rightText);
    }
    // For example, if the barrier and base view are found but ll_dialog is absent, id still holds
    // R.id.ll_dialog, and getResourceName returns its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
