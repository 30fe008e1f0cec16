/*
 * Function adapter that casts its input to Throwable and returns what
 * MediaSourceExposureReport$getDeviceOaid$2.mapError gives for it.
 */
package com.dordeno.mobile.platform.mediasource;

import functions.Function;

public final class OaidErrorMapper implements Function {
    public OaidErrorMapper() {}

    @Override
    public final Object apply(Object obj) {
        return MediaSourceExposureReport$getDeviceOaid$2.mapError((Throwable) obj);
    }

    public OaidErrorMapper(int i) {}
}
