package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

/**
 * The todo an attribution carries (todocode and its todocontent, as the server or the referrer
 * sends them), with the campaign data it was bought under.
 */
@Keep
public class DeepLinkConfigVO {
    public String vcmId;
    public String todocode;
    public String todocontent;
    public String extra;
    public String mediaSource;
    public String campaign;
    public String adset;
}
