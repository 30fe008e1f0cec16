/*
 * Serializable set of nine per-channel string flags, each readable through a getter and starting
 * from a field initializer rather than a constructor. Setters exist for six of them: whatsapp,
 * facebook, fbReels, helo, tiktok and other.
 */
package com.garvotia.mast.bean;

import java.io.Serializable;

public class RemoteShareWaterMarkConfig implements Serializable {
    private String whatsapp = "open";
    private String facebook = "open";
    private String fbReels = "open";
    private String helo = "open";
    /**
     * The only channel whose initial value is "close"; the other eight start as "open".
     */
    private String tiktok = "close";
    private String instagram = "open";
    private String insFeed = "open";
    private String insReels = "open";
    private String other = "open";

    public String getFacebook() {
        return facebook;
    }

    public String getFbReels() {
        return fbReels;
    }

    public String getHelo() {
        return helo;
    }

    public String getInsFeed() {
        return insFeed;
    }

    public String getInsReels() {
        return insReels;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getOther() {
        return other;
    }

    public String getTiktok() {
        return tiktok;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    /**
     * Setters store the given string as is, with no check that it is "open" or "close"; null is
     * accepted too.
     */
    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFbReels(String fbReels) {
        this.fbReels = fbReels;
    }

    public void setHelo(String helo) {
        this.helo = helo;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setTiktok(String tiktok) {
        this.tiktok = tiktok;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
}
