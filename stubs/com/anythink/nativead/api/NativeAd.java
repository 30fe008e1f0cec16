// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
// One loaded native ad. It renders as a template ad (isNativeExpress): without a self-rendered
// layout the placeholder itself goes into the container. prepare reports the impression, and a tap
// on the placeholder or on a registered click view reports a click.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

import standin.PlaceholderAd;

public class NativeAd {

    private final Context context;
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private ATNativeEventListener listener;
    private boolean impressed;

    NativeAd(Context context, String placementId) {
        this.context = context;
        this.adInfo = new ATAdInfo(placementId);
        this.material = new ATNativeMaterial(context);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public boolean isNativeExpress() {
        return true;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (view == null) return;
        view.removeAllViews();
        View content = selfRenderView != null ? selfRenderView : PlaceholderAd.newView(context);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (selfRenderView == null) {
            content.setOnClickListener(v -> clicked(view));
        }
        view.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        if (prepareInfo != null) {
            List<View> clickViews = prepareInfo.getClickViewList();
            if (clickViews != null) {
                for (View v : clickViews) {
                    if (v != null) v.setOnClickListener(x -> clicked(view));
                }
            }
        }
        PlaceholderAd.post(() -> {
            if (impressed || listener == null || view == null) return;
            impressed = true;
            listener.onAdImpressed(view, adInfo);
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destory() {
        listener = null;
    }

    private void clicked(ATNativeAdView view) {
        if (listener != null && view != null) listener.onAdClicked(view, adInfo);
    }
}
