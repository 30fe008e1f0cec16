/*
 * Passes a report error, cast to Throwable, to MediaSourceB$sourceReport$1.onError; the int
 * constructor ignores its argument.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import us.Consumer2;

public final class MediaSourceBReportFailure implements Consumer2 {
    public MediaSourceBReportFailure() {}

    @Override
    public final void accept(Object obj) {
        MediaSourceB$sourceReport$1.onError((Throwable) obj);
    }

    public MediaSourceBReportFailure(int i) {}
}
