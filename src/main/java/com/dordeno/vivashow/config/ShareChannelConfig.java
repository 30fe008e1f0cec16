/*
 * Share channel settings read from ConfigCenter under a debug or release key, with a default
 * instance used when nothing is stored. The string constants are the channel keys that appear in
 * the order lists and in isValidChannel. The getters turn null lists into empty ones, and the
 * TikTok flags turn string switches into booleans.
 */
package com.dordeno.vivashow.config;

import androidx.annotation.NonNull;

import app.util.BuildFlags;
import config.ConfigCenter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareChannelConfig implements Serializable {

    public static final String INSTAGRAM = "instagram";
    public static final String ROPOSO = "roposo";
    public static final String HELO = "helo";
    public static final String SHARECHAT = "sharechat";
    public static final String TIKTOK = "tiktok";
    public static final String YOUTUBE = "youtube";
    public static final String WHATSAPP = "whatsapp";
    public static final String FACEBOOK = "facebook";
    public static final String INSTAGRAM_REELS = "instagram_reels";
    public static final String FACEBOOK_REELS = "facebook_reels";
    public static final String INSTAGRAM_FEED = "insFeed";
    public static final String MESSENGER = "messenger";
    public static final String SNAPCHAT = "snapchat";
    public static final String TELEGRAM = "telegram";
    public static final String MORE = "more";
    public static final String OTHERS = "others";
    public static final String MOJ = "moj";
    public static final String JOSH = "josh";
    public static final String SNACKVIDEO = "snackVideo";


    private String tempShareWhatsApp = "OPEN";
    private String tempShareFB = "OPEN";
    private String tempShareHelo;
    private String localTempShareWhatsApp = "OPEN";
    private String localTempShareFB = "OPEN";
    private String localTempShareHelo;
    private String videoShareWhatsApp = "OPEN";
    private String showTipItem = WHATSAPP;
    /**
     * A fixed-size list from Arrays.asList, so elements can be replaced but not added or removed;
     * setLocalOrders swaps in a whole new list instead.
     */
    private List<String> localOrders = Arrays.asList(
            INSTAGRAM_FEED,
            WHATSAPP,
            FACEBOOK_REELS,
            FACEBOOK,
            INSTAGRAM_REELS
    );
    /**
     * Uses the same default sequence as localOrders, but the two lists are separate fields and can
     * differ once remote JSON sets them.
     */
    private List<String> orders = Arrays.asList(
            INSTAGRAM_FEED,
            WHATSAPP,
            FACEBOOK_REELS,
            FACEBOOK,
            INSTAGRAM_REELS
    );

    private String insIcon;
    private String heloIcon;
    private String telegramIcon;
    private String messengerIcon;
    private String snapchatIcon;
    private String whatsAppIcon;
    private String youtubeIcon;
    private String tikTokIcon;
    private String facebookIcon;
    private String instagramReelsIcon;
    private String facebookReelsIcon;
    private String sharechatIcon;
    private String mojIcon;
    private String joshIcon;

    private String tempShareTiktok;
    private String tempShareTiktokPop;
    private String localTempShareTiktok;

    public static ShareChannelConfig defaultValue() {
        return new ShareChannelConfig();
    }

    @NonNull
    public static ShareChannelConfig getRemoteValue() {
        // Debug and test builds read a separate key, so changing the release value does not affect
        // them.
        String key = BuildFlags.isDebug || BuildFlags.isTest ? "debug_share_channel_v_1_1_1" : "RELEASE_SHARE_CHANNEL_V_1_1_1";
        ShareChannelConfig value = ConfigCenter.getInstance().getConfig(key, ShareChannelConfig.class);
        return value == null ? defaultValue() : value;
    }

    public static boolean isValidChannel(String channel) {
        // Builds the list on each call and checks membership with equals, so matching is
        // case-sensitive. It returns false for instagram_reels, facebook_reels, more, others and
        // snackVideo even though they are declared above, and it returns false for null.
        return Arrays.asList(
                INSTAGRAM,
                ROPOSO,
                HELO,
                SHARECHAT,
                FACEBOOK,
                WHATSAPP,
                TIKTOK,
                INSTAGRAM_FEED,
                MESSENGER,
                SNAPCHAT,
                TELEGRAM,
                SHARECHAT,
                YOUTUBE,
                MOJ,
                JOSH
        ).contains(channel);
    }

    public String getShowTipItem() {
        return showTipItem;
    }

    @NonNull
    public List<String> getLocalOrders() {
        // Never returns null; a missing list becomes the immutable empty list, so callers must not
        // add to the result.
        return localOrders == null ? Collections.emptyList() : localOrders;
    }

    public void setLocalOrders(List<String> localOrders) {
        this.localOrders = localOrders;
    }

    @NonNull
    public List<String> getOrders() {
        return orders == null ? Collections.emptyList() : orders;
    }

    /**
     * The Telegram, messenger, snapchat, youtube and sharechat icon getters turn null into an
     * empty string. The other icon getters, including this one, can return null.
     */
    public String getInsIcon() {
        return insIcon;
    }

    public String getHeloIcon() {
        return heloIcon;
    }

    public String getTelegramIcon() {
        return telegramIcon == null ? "" : telegramIcon;
    }

    public String getMessengerIcon() {
        return messengerIcon == null ? "" : messengerIcon;
    }

    public String getSnapchatIcon() {
        return snapchatIcon == null ? "" : snapchatIcon;
    }

    public String getWhatsAppIcon() {
        return whatsAppIcon;
    }

    public String getYoutubeIcon() {
        return youtubeIcon == null ? "" : youtubeIcon;
    }

    public String getTikTokIcon() {
        return tikTokIcon;
    }

    public String getFacebookIcon() {
        return facebookIcon;
    }

    public String getInstagramReelsIcon() {
        return instagramReelsIcon;
    }

    public String getFacebookReelsIcon() {
        return facebookReelsIcon;
    }

    public String getSharechatIcon() {
        return sharechatIcon == null ? "" : sharechatIcon;
    }

    public String getMojIcon() {
        return mojIcon;
    }

    public String getJoshIcon() {
        return joshIcon;
    }

    public boolean showTempShareTiktok() {
        // tempShareTiktok has no initializer, so this stays false unless the remote value is
        // "OPEN" in any case.
        return "OPEN".equalsIgnoreCase(tempShareTiktok);
    }

    public boolean showTempShareTiktokPop() {
        // Needs both switches to be "OPEN". A pop value of "OPEN" on its own still gives false
        // when tempShareTiktok is not open.
        return showTempShareTiktok() && "OPEN".equalsIgnoreCase(tempShareTiktokPop);
    }
}
