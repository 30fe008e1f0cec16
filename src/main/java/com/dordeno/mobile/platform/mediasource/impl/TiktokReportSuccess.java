package com.dordeno.mobile.platform.mediasource.impl;

import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;

import us.Consumer2;

/**
 * Passes a source report result on to MediaSourceTiktok$sourceReport$1.onSuccess.
 */
public final class TiktokReportSuccess implements Consumer2 {
    public TiktokReportSuccess() {}

    @Override
    public final void accept(Object obj) {
        // The cast throws ClassCastException for anything but a ReportSourceResponse.
        MediaSourceTiktok$sourceReport$1.onSuccess((ReportSourceResponse) obj);
    }

    public TiktokReportSuccess(int i) {}
}
