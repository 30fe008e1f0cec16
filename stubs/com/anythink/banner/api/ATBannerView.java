// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
// loadAd puts the placeholder in the banner and reports it loaded; it is reported shown once the
// banner is attached to a window, and a tap reports a click.
package com.anythink.banner.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.Map;

import standin.PlaceholderAd;

public class ATBannerView extends FrameLayout {

    private String placementId;
    private Map<String, Object> localExtra;
    private ATBannerListener listener;
    private ATAdInfo adInfo;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public ATBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(() -> {
            removeAllViews();
            View ad = PlaceholderAd.newView(getContext());
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(adInfo);
            });
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (localExtra != null && localExtra.get("key_height") instanceof Integer) {
                height = (Integer) localExtra.get("key_height");
            }
            addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            adInfo = new ATAdInfo(placementId);
            shown = false;
            if (listener != null) listener.onBannerLoaded();
            if (isAttachedToWindow()) reportShown();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adInfo != null) PlaceholderAd.post(this::reportShown);
    }

    private void reportShown() {
        if (shown || adInfo == null) return;
        shown = true;
        if (listener != null) listener.onBannerShow(adInfo);
    }
}
