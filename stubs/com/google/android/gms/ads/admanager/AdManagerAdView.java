// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
// loadAd puts the placeholder in the banner and reports it loaded; once the banner is on a window it
// reports the impression and a paid event of no value. A tap reports a click.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import standin.PlaceholderAd;

public final class AdManagerAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored in this stub, which always fills the banner with the placeholder and
     * never calls onAdFailedToLoad, unlike the SDK, which fetches an ad with it and can fail.
     */
    public void loadAd(AdRequest adRequest) {
        PlaceholderAd.post(() -> {
            removeAllViews();
            View ad = PlaceholderAd.newView(getContext());
            ad.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            int width = adSize != null ? adSize.getWidthInPixels(getContext()) : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = adSize != null ? adSize.getHeightInPixels(getContext()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(ad, new LayoutParams(width, height));
            responseInfo = new ResponseInfo();
            impressed = false;
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) PlaceholderAd.post(this::reportImpression);
        });
    }

    /**
     * Empty in this stub, as is resume, unlike the SDK, where they pause and resume the ad view's
     * extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null) PlaceholderAd.post(this::reportImpression);
    }

    private void reportImpression() {
        if (impressed || responseInfo == null) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.zero());
    }
}
