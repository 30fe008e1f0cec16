package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer to /api/rest/report/attribution/appflyer/push (the envelope only).
 */
@Keep
public class AppsFlyerPushResponse extends BaseResponse {
}
