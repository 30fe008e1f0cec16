package com.dordeno.mobile.platform.mediasource.link;

import androidx.annotation.Keep;

/**
 * What a share link carries to the installed app through the Play referrer: the app it is for, the
 * link domain, mediaSource ("share" for share links), campaign (the page shared from), adset (the
 * template id), ad and extra (a JSON todo: todocode, todocontent).
 */
@Keep
public class ShareLinkParams {
    public static final String MEDIA_SOURCE_SHARE = "share";

    public String appName;
    public String domain;
    public String mediaSource;
    public String campaign;
    public String adset;
    public String ad;
    public String extra;
    /** True when the link was made by a share (its mediaSource is "share"). */
    public boolean isShareModel;
}
