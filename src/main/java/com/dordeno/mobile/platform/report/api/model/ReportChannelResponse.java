package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer to api/rest/report/channel (the envelope only).
 */
@Keep
public class ReportChannelResponse extends BaseResponse {
}
