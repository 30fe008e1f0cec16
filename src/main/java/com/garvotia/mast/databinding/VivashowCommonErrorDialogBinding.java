/*
 * Declares the data-binding holder for the vivashow_common_error_dialog layout: nine child views
 * fixed at construction, plus three bindable variables for an error code, a cancelable flag and an
 * error message. The getters read the m-prefixed fields directly, while the setters are abstract,
 * so a concrete subclass stores the values and pushes them to the views. Every static inflate and
 * bind overload leads to ViewDataBinding's inflateInternal or bind with this layout's id. They use
 * DataBindingUtil's default component unless a component is passed to one of the deprecated
 * overloads.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

public abstract class VivashowCommonErrorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView btConfirm;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clError;

  @NonNull
  public final ImageButton ibDismiss;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDescription1;

  @NonNull
  public final TextView tvDescription2;

  @NonNull
  public final TextView tvTitle;

  /**
   * Boxed types, so an unset variable is null: getErrorCode and getCancelable can return null, and
   * callers that unbox the result must check for null first.
   */
  @Bindable
  public Integer mErrorCode;

  @Bindable
  public Boolean mCancelable;

  @Bindable
  public String mErrorMessage;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding; the view fields
   * are assigned as given, without lookups or null checks.
   */
  public VivashowCommonErrorDialogBinding(@NonNull Object _bindingComponent,
      @NonNull View _root, int _localFieldCount, @NonNull TextView btConfirm,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clError,
      @NonNull ImageButton ibDismiss, @NonNull ImageView ivIcon, @NonNull TextView tvCancel,
      @NonNull TextView tvDescription1, @NonNull TextView tvDescription2,
      @NonNull TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btConfirm = btConfirm;
    this.clContent = clContent;
    this.clError = clError;
    this.ibDismiss = ibDismiss;
    this.ivIcon = ivIcon;
    this.tvCancel = tvCancel;
    this.tvDescription1 = tvDescription1;
    this.tvDescription2 = tvDescription2;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so storing the value and any update of the views come from the concrete subclass;
   * the getter beside it only reads the stored field.
   */
  public abstract void setErrorCode(@Nullable Integer errorCode);

  @Nullable
  public Boolean getCancelable() {
    return mCancelable;
  }

  @Nullable
  public Integer getErrorCode() {
    return mErrorCode;
  }

  public abstract void setCancelable(@Nullable Boolean cancelable);

  @Nullable
  public String getErrorMessage() {
    return mErrorMessage;
  }

  public abstract void setErrorMessage(@Nullable String errorMessage);

  @NonNull
  public static VivashowCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated entry points fill in DataBindingUtil.getDefaultComponent(), so among the
    // shown overloads only the deprecated ones let a caller choose a specific component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VivashowCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VivashowCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout, attaching it to root when attachToRoot is true, and
    // returns the binding for it; the cast relies on that binding being of this type.
    return (VivashowCommonErrorDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.vivashow_common_error_dialog, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VivashowCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attaching, so the root's layout_ attributes have no parent to build
    // LayoutParams from, and the caller must place the root itself.
    return (VivashowCommonErrorDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.vivashow_common_error_dialog, null, false, component);
  }

  public static VivashowCommonErrorDialogBinding bind(@NonNull View view) {
    // bind has no inflation step: it maps an already inflated view of this layout to its binding
    // through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VivashowCommonErrorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout's id, which returns the binding for the
    // existing view; the result is cast to this type.
    return (VivashowCommonErrorDialogBinding)bind(component, view, R.layout.vivashow_common_error_dialog);
  }
}
