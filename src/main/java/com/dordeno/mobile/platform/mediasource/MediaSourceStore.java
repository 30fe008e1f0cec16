/*
 * Persists media-source attribution state in the xy_media_source preference file: one-time flags,
 * referrer strings, cached link and response strings, a lazily created fingerprint and the
 * attribution type. Each getter reads straight from the preferences, returning false, an empty
 * string or ORGANIC when the key was never written. The no-argument flag setters only write true
 * and nothing here removes a key, so once set those flags stay set. The synchronized members lock
 * this instance, so they exclude one another only for callers sharing the same store.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.elnerex.mobile.component.sharedpref.IVivaSharedPref;
import com.elnerex.mobile.component.sharedpref.VivaSharedPref;

import java.util.UUID;

public class MediaSourceStore {
    public static final String SP_NAME = "xy_media_source";
    public static final String KEY_VCM_DEEPLINK = "vcm_deeplink";
    public static final String KEY_UPLOADED = "uploaded";
    public static final String KEY_S2S_UPLOADED = "s2s_uploaded";
    public static final String KEY_FACEBOOK_REF = "facebook_ref";
    public static final String KEY_GOOGLE_REF = "google_ref";
    public static final String KEY_FINGERPRINT = "xyfingerprint";
    public static final String KEY_FB_LINK_CACHE = "fblinkcache";
    public static final String KEY_FIREBASE_LINK_CACHE = "firebaselinkcache";
    public static final String KEY_LME_CACHE = "lmecache";
    public static final String KEY_UAC_S2S_RESPONSE = "uacs2sresponsed";
    public static final String KEY_THIRD_LINK_RESPONSE = "thirdlinkresponsed";
    public static final String KEY_THIRD_CALLBACK_OVER = "third_callback_over";
    public static final String KEY_TIKTOK_REPORTED = "is_tiktok_reported";
    public static final String KEY_B_REPORTED = "is_b_reported";
    public static final String KEY_MEDIA_SOURCE_TYPE = "media_source_type";
    /**
     * Every read and write goes through this handle; no values are kept in fields of this class.
     */
    public IVivaSharedPref sharedPref;

    public MediaSourceStore(Context context) {
        sharedPref = VivaSharedPref.newInstance(context, SP_NAME);
    }

    public void setUploaded() {
        sharedPref.setBoolean(KEY_UPLOADED, true);
    }

    public boolean isUploaded() {
        return sharedPref.getBoolean(KEY_UPLOADED, false);
    }

    public void setS2sUploaded() {
        sharedPref.setBoolean(KEY_S2S_UPLOADED, true);
    }

    public boolean isS2sUploaded() {
        return sharedPref.getBoolean(KEY_S2S_UPLOADED, false);
    }

    public String getFacebookRef() {
        // Returns an empty string when nothing was saved.
        return sharedPref.getString(KEY_FACEBOOK_REF, "");
    }

    public void setFacebookRef(String facebookRef) {
        sharedPref.setString(KEY_FACEBOOK_REF, facebookRef);
    }

    public String getGoogleRef() {
        return sharedPref.getString(KEY_GOOGLE_REF, "");
    }

    public void setGoogleRef(String googleRef) {
        sharedPref.setString(KEY_GOOGLE_REF, googleRef);
    }

    public synchronized String getFbLinkCache() {
        return sharedPref.getString(KEY_FB_LINK_CACHE, "");
    }

    public synchronized void setFbLinkCache(String fbLinkCache) {
        // Null or empty input is ignored, so a saved cache can't be cleared this way; the other
        // cache setters follow the same rule.
        if (!TextUtils.isEmpty(fbLinkCache))
            sharedPref.setString(KEY_FB_LINK_CACHE, fbLinkCache);
    }

    public synchronized String getFirebaseLinkCache() {
        return sharedPref.getString(KEY_FIREBASE_LINK_CACHE, "");
    }

    public synchronized void setFirebaseLinkCache(String firebaseLinkCache) {
        if (!TextUtils.isEmpty(firebaseLinkCache))
            sharedPref.setString(KEY_FIREBASE_LINK_CACHE, firebaseLinkCache);
    }

    public synchronized String getLmeCache() {
        return sharedPref.getString(KEY_LME_CACHE, "");
    }

    public synchronized void setLmeCache(String lmeCache) {
        if (!TextUtils.isEmpty(lmeCache))
            sharedPref.setString(KEY_LME_CACHE, lmeCache);
    }

    public synchronized String getUacS2sResponse() {
        return sharedPref.getString(KEY_UAC_S2S_RESPONSE, "");
    }

    public synchronized void setUacS2sResponse(String uacS2sResponse) {
        if (!TextUtils.isEmpty(uacS2sResponse))
            sharedPref.setString(KEY_UAC_S2S_RESPONSE, uacS2sResponse);
    }

    public synchronized String getThirdLinkResponse() {
        return sharedPref.getString(KEY_THIRD_LINK_RESPONSE, "");
    }

    public synchronized void setThirdLinkResponse(String thirdLinkResponse) {
        if (!TextUtils.isEmpty(thirdLinkResponse))
            sharedPref.setString(KEY_THIRD_LINK_RESPONSE, thirdLinkResponse);
    }

    public void setVcmDeeplink() {
        sharedPref.setBoolean(KEY_VCM_DEEPLINK, true);
    }

    public boolean isVcmDeeplink() {
        return sharedPref.getBoolean(KEY_VCM_DEEPLINK, false);
    }

    public void setThirdCallbackOver() {
        sharedPref.setBoolean(KEY_THIRD_CALLBACK_OVER, true);
    }

    public boolean isThirdCallbackOver() {
        return sharedPref.getBoolean(KEY_THIRD_CALLBACK_OVER, false);
    }

    public synchronized String getFingerprint() {
        // Created on the first call as a random UUID, an underscore and the current time in
        // milliseconds, then stored so later calls return the same value. Holding the lock keeps
        // two callers on this instance from each creating one.
        String fingerprint = sharedPref.getString(KEY_FINGERPRINT, "");
        if (TextUtils.isEmpty(fingerprint)) {
            long timestamp = System.currentTimeMillis();
            fingerprint = UUID.randomUUID().toString() + "_" + timestamp;
            sharedPref.setString(KEY_FINGERPRINT, fingerprint);
        }

        return fingerprint;
    }

    public boolean hasTiktokReported() {
        // Tells a key never written apart from one written as false, which isTiktokReported
        // reports the same way.
        return sharedPref.contains(KEY_TIKTOK_REPORTED);
    }

    public void setTiktokReported(boolean reported) {
        // Unlike the no-argument flags, this can store false, which hasTiktokReported still counts
        // as reported.
        sharedPref.setBoolean(KEY_TIKTOK_REPORTED, reported);
    }

    public boolean isTiktokReported() {
        return sharedPref.getBoolean(KEY_TIKTOK_REPORTED, false);
    }

    public void setBReported(boolean reported) {
        sharedPref.setBoolean(KEY_B_REPORTED, reported);
    }

    public boolean isBReported() {
        return sharedPref.getBoolean(KEY_B_REPORTED, false);
    }

    public synchronized Attribution getAttribution() {
        // A missing key falls back to ORGANIC's type, and fromType turns the stored int back into
        // an Attribution.
        int type = sharedPref.getInt(KEY_MEDIA_SOURCE_TYPE, Attribution.ORGANIC.getMediaSourceType());
        return Attribution.Companion.fromType(type);
    }

    public synchronized void setAttribution(Attribution attribution) {
        // Stores only the int from getMediaSourceType, and a null attribution throws
        // NullPointerException here.
        sharedPref.setInt(KEY_MEDIA_SOURCE_TYPE, attribution.getMediaSourceType());
    }
}
