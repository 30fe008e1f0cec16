/*
 * Typed view holder for the dialog_cloud_compose layout, built by explicit id lookups. Both
 * inflate forms produce the layout root and hand it to bind, which resolves seven children in a
 * fixed order. bind then either builds the holder around the root ConstraintLayout or throws
 * NullPointerException naming the first id it could not find.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.garvotia.mast.R;

public final class DialogCloudComposeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * A ConstraintLayout Barrier helper, checked in bind like any other child, so bind throws if
     * the layout has no view with this id.
     */
    @NonNull
    public final Barrier barrierHelper;
    @NonNull
    public final FrameLayout flAdNativeContainer;
    @NonNull
    public final LinearLayout llAdBannerParent;
    @NonNull
    public final LottieAnimationView loadingView;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvExportHint;
    @NonNull
    public final TextView tvExportProgress;
    /**
     * Only stores references, with no lookup or null check; bind is the path that validates every
     * view.
     */
    public DialogCloudComposeBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrierHelper, @NonNull FrameLayout flAdNativeContainer,
            @NonNull LinearLayout llAdBannerParent, @NonNull LottieAnimationView loadingView,
            @NonNull TextView tvCancel, @NonNull TextView tvExportHint,
            @NonNull TextView tvExportProgress) {
        this.rootView = rootView;
        this.barrierHelper = barrierHelper;
        this.flAdNativeContainer = flAdNativeContainer;
        this.llAdBannerParent = llAdBannerParent;
        this.loadingView = loadingView;
        this.tvCancel = tvCancel;
        this.tvExportHint = tvExportHint;
        this.tvExportProgress = tvExportProgress;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static DialogCloudComposeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and no attaching.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static DialogCloudComposeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned root is the layout's own top view, which bind needs;
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.dialog_cloud_compose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static DialogCloudComposeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId: {
            // Check order decides which id is reported: with both barrier_helper and tvCancel
            // absent, the message names barrier_helper.
            id = R.id.barrier_helper;
            Barrier barrierHelper = ViewBindings.findChildViewById(rootView, id);
            if (barrierHelper == null) {
                break missingId;
            }
            id = R.id.fl_ad_native_container;
            FrameLayout flAdNativeContainer = ViewBindings.findChildViewById(rootView, id);
            if (flAdNativeContainer == null) {
                break missingId;
            }
            id = R.id.ll_ad_banner_parent;
            LinearLayout llAdBannerParent = ViewBindings.findChildViewById(rootView, id);
            if (llAdBannerParent == null) {
                break missingId;
            }
            // Id names mix snake_case and camelCase; each must match its R.id constant exactly or
            // this class stops compiling.
            id = R.id.loadingView;
            LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }
            id = R.id.tvExportHint;
            TextView tvExportHint = ViewBindings.findChildViewById(rootView, id);
            if (tvExportHint == null) {
                break missingId;
            }
            id = R.id.tvExportProgress;
            TextView tvExportProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvExportProgress == null) {
                break missingId;
            }
            // The root is cast only here, so a root that is not a ConstraintLayout fails with
            // ClassCastException only after all seven children are found.
            return new DialogCloudComposeBinding((ConstraintLayout) rootView, barrierHelper,
                flAdNativeContainer, llAdBannerParent, loadingView, tvCancel, tvExportHint,
                tvExportProgress);
        }
        // getResourceName turns the numeric id into package:type/name text for the message, and
        // throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
