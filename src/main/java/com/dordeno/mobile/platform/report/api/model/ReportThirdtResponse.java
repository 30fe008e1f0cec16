package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer to api/rest/report/link/record: the server's third-party attribution of this device (type 0
 * DouYin, 2 KuaiShou), with its campaign and todo.
 */
@Keep
public class ReportThirdtResponse extends BaseResponse {
    public Data data;

    @Keep
    public static class Data {
        public int type;
        public String campaign;
        public DeepLinkConfigVO deepLinkConfigVO;
    }
}
