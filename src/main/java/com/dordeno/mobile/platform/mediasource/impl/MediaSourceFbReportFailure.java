/*
 * Passes a report error, cast to Throwable, to MediaSourceFB$sourceReport$1.onError; nothing is
 * returned, and the int constructor ignores its argument.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import us.Consumer2;

public final class MediaSourceFbReportFailure implements Consumer2 {
    public MediaSourceFbReportFailure() {}

    @Override
    public final void accept(Object obj) {
        MediaSourceFB$sourceReport$1.onError((Throwable) obj);
    }

    public MediaSourceFbReportFailure(int i) {}
}
