/*
 * Hands a successful source report reply, cast to ReportSourceResponse, to
 * MediaSourceB$sourceReport$1.onSuccess; any other object type throws ClassCastException before
 * the call.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;

import us.Consumer2;

public final class MediaSourceBReportSuccess implements Consumer2 {
    public MediaSourceBReportSuccess() {}

    @Override
    public final void accept(Object obj) {
        MediaSourceB$sourceReport$1.onSuccess((ReportSourceResponse) obj);
    }

    public MediaSourceBReportSuccess(int i) {}
}
