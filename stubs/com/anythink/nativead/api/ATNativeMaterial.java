// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
// The material of the placeholder native ad: the word "Ad", no images or video, and the
// placeholder view as its media and icon view.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.PlaceholderAd;

public class ATNativeMaterial {

    private final Context context;
    private View mediaView;
    private View iconView;
    private Bitmap adLogo;

    ATNativeMaterial(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescriptionText() {
        return "Ad";
    }

    public String getCallToActionText() {
        return "Go";
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public int getMainImageWidth() {
        return 0;
    }

    public int getMainImageHeight() {
        return 0;
    }

    public List<String> getImageUrlList() {
        return Collections.emptyList();
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public String getAdFrom() {
        return "";
    }

    public View getAdIconView() {
        if (iconView == null) iconView = PlaceholderAd.newView(context);
        return iconView;
    }

    public View getAdMediaView() {
        if (mediaView == null) mediaView = PlaceholderAd.newView(context);
        return mediaView;
    }

    public View getAdMediaView(Object... params) {
        return getAdMediaView();
    }

    public Bitmap getAdLogo() {
        if (adLogo == null) adLogo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return adLogo;
    }

    /** "2" is an image ad ("1" would be a video ad). */
    public String getAdType() {
        return "2";
    }

    /** 1 is a feed (native) ad. */
    public int getNativeType() {
        return 1;
    }

    public int getNativeAdInteractionType() {
        return 0;
    }

    public double getVideoDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public String getVideoUrl() {
        return "";
    }

    public double getAppPrice() {
        return 0;
    }

    public int getAppCommentNum() {
        return 0;
    }

    public Double getStarRating() {
        return 0.0;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return Collections.emptyMap();
    }

    public Object getAdAppInfo() {
        return "";
    }

    public Object getNativeCustomVideo() {
        return "";
    }

    public int getNativeExpressWidth() {
        return 0;
    }

    public int getNativeExpressHeight() {
        return 0;
    }
}
