/*
 * Typed view holder for the activity_cloud_loading layout, built by explicit id lookups. Both
 * inflate forms produce the layout root and pass it to bind, which resolves six children and
 * reuses the root LinearLayout as llRootContainer. bind then either builds the holder or throws
 * NullPointerException naming the first id it could not find.
 */
package com.garvotia.mast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.garvotia.mast.R;

public final class ActivityCloudLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout llAdBannerParent;
    @NonNull
    public final LinearLayout llSpeedUp;
    /**
     * Holds the same object as rootView, since bind passes the root for both.
     */
    @NonNull
    public final LinearLayout llRootContainer;
    @NonNull
    public final LinearProgressIndicator pbCloudLoading;
    @NonNull
    public final AppCompatTextView tvProcessLater;
    @NonNull
    public final AppCompatTextView tvProgress;
    /**
     * Only stores references; it does no lookup or null check, so a direct caller must supply real
     * views.
     */
    public ActivityCloudLoadingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
            @NonNull LinearLayout llAdBannerParent, @NonNull LinearLayout llSpeedUp,
            @NonNull LinearLayout llRootContainer, @NonNull LinearProgressIndicator pbCloudLoading,
            @NonNull AppCompatTextView tvProcessLater, @NonNull AppCompatTextView tvProgress) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.llAdBannerParent = llAdBannerParent;
        this.llSpeedUp = llSpeedUp;
        this.llRootContainer = llRootContainer;
        this.pbCloudLoading = pbCloudLoading;
        this.tvProcessLater = tvProcessLater;
        this.tvProgress = tvProgress;
    }
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static ActivityCloudLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and no attaching.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityCloudLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding manually keeps root as the layout's own top view,
        // which bind needs, while parent still supplies layout params; attachToParent true with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_cloud_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static ActivityCloudLoadingBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId: {
            // Lookup order decides which id is reported: if iv_back and tv_progress are both
            // absent, the message names iv_back.
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.ll_ad_banner_parent;
            LinearLayout llAdBannerParent = ViewBindings.findChildViewById(rootView, id);
            if (llAdBannerParent == null) {
                break missingId;
            }
            id = R.id.ll_speed_up;
            LinearLayout llSpeedUp = ViewBindings.findChildViewById(rootView, id);
            if (llSpeedUp == null) {
                break missingId;
            }
            // This cast sits between lookups, so a root that is not a LinearLayout fails with
            // ClassCastException before pb_cloud_loading and later ids are checked.
            LinearLayout llRootContainer = (LinearLayout) rootView;
            id = R.id.pb_cloud_loading;
            LinearProgressIndicator pbCloudLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbCloudLoading == null) {
                break missingId;
            }
            id = R.id.tv_process_later;
            AppCompatTextView tvProcessLater = ViewBindings.findChildViewById(rootView, id);
            if (tvProcessLater == null) {
                break missingId;
            }
            id = R.id.tv_progress;
            AppCompatTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }
            return new ActivityCloudLoadingBinding((LinearLayout) rootView, ivBack, llAdBannerParent,
                llSpeedUp, llRootContainer, pbCloudLoading, tvProcessLater, tvProgress);
        }
        // getResourceName turns the numeric id into package:type/name text for the message, and
        // throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
