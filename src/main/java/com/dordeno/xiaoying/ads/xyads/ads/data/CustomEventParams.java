package com.dordeno.xiaoying.ads.xyads.ads.data;

import com.google.gson.annotations.SerializedName;

/**
 * The ADX custom event's parameters: the JSON that the mediation server hands the custom event as
 * its "parameter" (ad unit, SSP unit, floor price, placement), plus the source and request id that
 * the loader sets.
 */
public class CustomEventParams {
    @SerializedName("adx_ad_unit_id")
    private String adxAdUnitId;
    @SerializedName("ssp_ad_unit_id")
    private String sspAdUnitId;
    @SerializedName("bid_floor")
    private double bidFloor;
    @SerializedName("ad_position")
    private String adPosition;
    private String adSource;
    private String uuid;

    public String getAdxAdUnitId() {
        return adxAdUnitId;
    }

    public String getSspAdUnitId() {
        return sspAdUnitId;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
