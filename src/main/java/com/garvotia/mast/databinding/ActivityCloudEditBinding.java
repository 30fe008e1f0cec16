/*
 * Typed data-binding holder for the activity_cloud_edit layout, exposing eleven final view fields
 * that are set once in the constructor. Each overload without a component argument fetches
 * DataBindingUtil's default component and forwards to its deprecated twin. That twin names the
 * layout and gets the object from ViewDataBinding's inflateInternal or bind, cast to this type.
 */
package com.garvotia.mast.databinding;

import androidx.databinding.ViewDataBinding;

import com.garvotia.mast.R;

public abstract class ActivityCloudEditBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final android.widget.Button buttonExport;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.Barrier guideBottom;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.Barrier guideEnd;
    @androidx.annotation.NonNull
    public final android.widget.ImageView iconCloseWatermark;
    @androidx.annotation.NonNull
    public final android.widget.ImageView imgBack;
    @androidx.annotation.NonNull
    public final android.widget.ImageView imgPic;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout layoutBottom;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @androidx.annotation.NonNull
    public final com.dordeno.videoplayer.player.VidSimplePlayerView playerView;
    @androidx.annotation.NonNull
    public final android.view.View viewTitle;
    @androidx.annotation.NonNull
    public final android.widget.ImageView viewWatermark;

    /**
     * Hands the binding component, root view and count of observed local fields to
     * ViewDataBinding, then stores each view; a subclass must pass the views in exactly this
     * parameter order, since several share a type and would swap silently.
     */
    public ActivityCloudEditBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.Button buttonExport, androidx.constraintlayout.widget.Barrier guideBottom
        , androidx.constraintlayout.widget.Barrier guideEnd, android.widget.ImageView iconCloseWatermark
        , android.widget.ImageView imgBack, android.widget.ImageView imgPic
        , android.widget.FrameLayout layoutBottom, androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.dordeno.videoplayer.player.VidSimplePlayerView playerView, android.view.View viewTitle
        , android.widget.ImageView viewWatermark) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonExport = buttonExport;
        this.guideBottom = guideBottom;
        this.guideEnd = guideEnd;
        this.iconCloseWatermark = iconCloseWatermark;
        this.imgBack = imgBack;
        this.imgPic = imgPic;
        this.layoutBottom = layoutBottom;
        this.rootLayout = rootLayout;
        this.playerView = playerView;
        this.viewTitle = viewTitle;
        this.viewWatermark = viewWatermark;
    }

    /**
     * Inflates with no parent by delegating to the component overload below with DataBindingUtil's
     * default component.
     */
    @androidx.annotation.NonNull
    public static ActivityCloudEditBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityCloudEditBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater
        , @androidx.annotation.Nullable Object bindingComponent) {
        // A null parent with attach false returns the layout detached, with no parent-derived
        // layout params; the caller must add it to a hierarchy.
        return androidx.databinding.ViewDataBinding.<ActivityCloudEditBinding>inflateInternal(inflater, R.layout.activity_cloud_edit, null, false, bindingComponent);
    }

    /**
     * Same default-component delegation as the one-argument form, but the caller picks the parent
     * and whether to attach.
     */
    @androidx.annotation.NonNull
    public static ActivityCloudEditBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater
        , @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityCloudEditBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater
        , @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot
        , @androidx.annotation.Nullable Object bindingComponent) {
        // With attachToRoot false, a non-null root only supplies layout params; with true, the
        // inflated layout is also added under root.
        return androidx.databinding.ViewDataBinding.<ActivityCloudEditBinding>inflateInternal(inflater, R.layout.activity_cloud_edit, root, attachToRoot, bindingComponent);
    }

    /**
     * Binds an already inflated hierarchy using the default component; the view should be the root
     * of an activity_cloud_edit layout.
     */
    public static ActivityCloudEditBinding bind(@androidx.annotation.NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCloudEditBinding bind(@androidx.annotation.NonNull android.view.View view
        , @androidx.annotation.Nullable Object bindingComponent) {
        // The cast assumes the binding produced for R.layout.activity_cloud_edit is this type; any
        // other result fails here with ClassCastException.
        return (ActivityCloudEditBinding)bind(bindingComponent, view, R.layout.activity_cloud_edit);
    }
}
