/*
 * Holds share settings and three feature switches that Gson can fill from JSON keys of the same
 * names; switches are plain strings, and one counts as on only when its value is exactly "open".
 */
package com.dordeno.vivashow.config;

import com.google.gson.annotations.SerializedName;

public class ShareConfig
{
    @SerializedName("gameSwitch")
    public String gameSwitch;
    @SerializedName("magicSwitch")
    public String magicSwitch;
    @SerializedName("shareSwitch")
    public String shareSwitch;
    @SerializedName("shareText")
    public String shareText;
    @SerializedName("shareUrl")
    public String shareUrl;
    
    /**
     * Defaults for a fresh object: sharing on, magic and game off, plus preset share text and
     * link; when Gson builds it through this constructor, keys absent from the JSON keep these
     * values.
     */
    public ShareConfig() {
        this.shareSwitch = "open";
        this.magicSwitch = "close";
        this.gameSwitch = "close";
        this.shareText = "Download Sample app and make Cool status videos.";
        this.shareUrl = "https://share.example/api/rest/report/app/penetrate?referrer=mediaSource%3Dshare%26campaign%3Dhome_share%26adset%3Dhome_share";
    }
    
    public static ShareConfig create() {
        return new ShareConfig();
    }
    
    public String getShareSwitch() {
        return this.shareSwitch;
    }
    
    public String getShareText() {
        return this.shareText;
    }
    
    public String getShareUrl() {
        return this.shareUrl;
    }
    
    /**
     * Case-sensitive match against "open", so null, "OPEN" or any other value reads as off;
     * putting the literal first keeps a null field from throwing.
     */
    public boolean isGameSwitchOn() {
        return "open".equals(this.gameSwitch);
    }
    
    public boolean isMagicSwitchOn() {
        return "open".equals(this.magicSwitch);
    }
    
    public boolean isShareSwitchOn() {
        return "open".equals(this.shareSwitch);
    }
    
    /**
     * Any string is stored as given; isShareSwitchOn then reports on only for the exact value
     * "open".
     */
    public void setShareSwitch(final String shareSwitch) {
        this.shareSwitch = shareSwitch;
    }
    
    public void setShareText(final String shareText) {
        this.shareText = shareText;
    }
    
    public void setShareUrl(final String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
