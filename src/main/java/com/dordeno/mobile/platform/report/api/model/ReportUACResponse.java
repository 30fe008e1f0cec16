package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer to api/rest/report/v3/uacs2s: the Google Ads (UAC) conversion of this device, with the todo
 * configured for its campaign.
 */
@Keep
public class ReportUACResponse extends BaseResponse {
    public Data data;

    @Keep
    public static class Data {
        public AdEvent adEvent;
        public DeepLinkConfigVO deepLinkConfigVO;
    }

    @Keep
    public static class AdEvent {
        public String campaignName;
    }
}
