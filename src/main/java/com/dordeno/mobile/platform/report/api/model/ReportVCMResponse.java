package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer to api/rest/report/vcmdeeplink: the todo configured for a vcm id.
 */
@Keep
public class ReportVCMResponse extends BaseResponse {
    public Data data;

    @Keep
    public static class Data {
        public String todocode;
        public String todocontent;
        public String extra;
    }
}
