package com.dordeno.mobile.platform.mediasource.impl;

import us.Function2;

/**
 * Turns a request error into a value through MediaSourceServer$request$1.oaidErrorFallback.
 */
public final class ServerRequestFailure implements Function2 {
    public ServerRequestFailure() {}

    @Override
    public final Object apply(Object obj) {
        // The stream keeps going with whatever the fallback returns.
        return MediaSourceServer$request$1.oaidErrorFallback((Throwable) obj);
    }

    public ServerRequestFailure(int i) {}
}
