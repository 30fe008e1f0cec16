/*
 * Typed view holder for the activity_editor_loading layout, built by explicit id lookups. inflate
 * always ends in bind, which resolves seven children in turn and reuses the root ConstraintLayout
 * as rootContainer. It wraps the topon_native_content view in its own LayoutNativeSelf268Binding
 * before building the holder. The first missing id ends the method with a NullPointerException
 * naming it.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeView;
import com.dordeno.vivashow.base.databinding.LayoutNativeSelf268Binding;
import com.garvotia.mast.R;

public final class ActivityEditorLoadingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView ivClose;
    /**
     * Same object as rootView; bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout rootContainer;
    @NonNull
    public final ProgressBar pbProgress;
    @NonNull
    public final ATNativeView toponNative;
    /**
     * A nested binding over the topon_native_content view, not the view itself; reach its children
     * through this holder.
     */
    @NonNull
    public final LayoutNativeSelf268Binding toponNativeContent;
    @NonNull
    public final AppCompatTextView tvProgress;
    @NonNull
    public final AppCompatTextView tvProgressDesc;
    @NonNull
    public final AppCompatTextView tvTitle;
    /**
     * Only stores references, with no lookup or null check; bind is the path that validates every
     * view.
     */
    public ActivityEditorLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivClose, @NonNull ConstraintLayout rootContainer,
            @NonNull ProgressBar pbProgress, @NonNull ATNativeView toponNative,
            @NonNull LayoutNativeSelf268Binding toponNativeContent,
            @NonNull AppCompatTextView tvProgress, @NonNull AppCompatTextView tvProgressDesc,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.rootContainer = rootContainer;
        this.pbProgress = pbProgress;
        this.toponNative = toponNative;
        this.toponNativeContent = toponNativeContent;
        this.tvProgress = tvProgress;
        this.tvProgressDesc = tvProgressDesc;
        this.tvTitle = tvTitle;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static ActivityEditorLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and no attaching.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityEditorLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned root is the layout's own top view, which bind needs;
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_editor_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static ActivityEditorLoadingBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.iv_close;
            AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            // This cast runs right after iv_close is found, so a root that is not a
            // ConstraintLayout fails with ClassCastException before the other ids are checked.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;
            id = R.id.pb_progress;
            ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
            if (pbProgress == null) {
                break missingId;
            }
            id = R.id.topon_native;
            ATNativeView toponNative = ViewBindings.findChildViewById(rootView, id);
            if (toponNative == null) {
                break missingId;
            }
            id = R.id.topon_native_content;
            // Looked up as a plain View because only its existence is checked here; its typed
            // holder is built on the next line.
            View toponNativeContent = ViewBindings.findChildViewById(rootView, id);
            if (toponNativeContent == null) {
                break missingId;
            }
            // Anything LayoutNativeSelf268Binding.bind throws propagates uncaught, after
            // topon_native has passed its check and before tv_progress is looked up.
            LayoutNativeSelf268Binding binding_toponNativeContent = LayoutNativeSelf268Binding.bind(toponNativeContent);
            id = R.id.tv_progress;
            AppCompatTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }
            id = R.id.tv_progress_desc;
            AppCompatTextView tvProgressDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvProgressDesc == null) {
                break missingId;
            }
            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            return new ActivityEditorLoadingBinding((ConstraintLayout) rootView, ivClose,
                rootContainer, pbProgress, toponNative, binding_toponNativeContent, tvProgress,
                tvProgressDesc, tvTitle);
        }
        // The value left in id is the one that failed; for example, a missing tv_title, the last
        // lookup, is named only after all six earlier checks pass.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
