/*
 * Hands a successful source report reply, cast to ReportSourceResponse, to
 * MediaSourceFB$sourceReport$1.onSuccess; any other object type throws ClassCastException before
 * that call is made.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;

import us.Consumer2;

public final class MediaSourceFbReportSuccess implements Consumer2 {
    public MediaSourceFbReportSuccess() {}

    @Override
    public final void accept(Object obj) {
        MediaSourceFB$sourceReport$1.onSuccess((ReportSourceResponse) obj);
    }

    public MediaSourceFbReportSuccess(int i) {}
}
