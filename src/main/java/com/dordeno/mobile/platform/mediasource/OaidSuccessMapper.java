/*
 * Function adapter that casts its input to Boolean and returns what
 * MediaSourceExposureReport$getDeviceOaid$2.mapSuccess gives for it.
 */
package com.dordeno.mobile.platform.mediasource;

import functions.Function;

public final class OaidSuccessMapper implements Function {
    public OaidSuccessMapper() {}

    @Override
    public final Object apply(Object obj) {
        return MediaSourceExposureReport$getDeviceOaid$2.mapSuccess((Boolean) obj);
    }

    public OaidSuccessMapper(int i) {}
}
