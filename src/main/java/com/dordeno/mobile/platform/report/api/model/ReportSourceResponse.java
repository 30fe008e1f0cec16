package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer to a source report (api/rest/report/sourcereport, api/rest/drc/sourceReport): the todo the
 * server resolved for the reported source, if any.
 */
@Keep
public class ReportSourceResponse extends BaseResponse {
    public Data data;

    @Keep
    public static class Data {
        public DeepLinkConfigVO deepLinkResponse;
    }
}
