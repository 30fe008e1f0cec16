package com.dordeno.mobile.platform.mediasource.impl;

import us.Consumer2;

/**
 * Passes a source report failure on to MediaSourceTiktok$sourceReport$1.onError.
 */
public final class TiktokReportFailure implements Consumer2 {
    public TiktokReportFailure() {}

    @Override
    public final void accept(Object obj) {
        // Any value that is not a Throwable fails the cast.
        MediaSourceTiktok$sourceReport$1.onError((Throwable) obj);
    }

    public TiktokReportFailure(int i) {}
}
