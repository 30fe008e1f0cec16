package com.dordeno.mobile.platform.mediasource.impl;

import us.Function2;

/**
 * Maps a Boolean request outcome through MediaSourceServer$request$1.toOaidOrNull.
 */
public final class ServerRequestSuccess implements Function2 {
    public ServerRequestSuccess() {}

    @Override
    public final Object apply(Object obj) {
        // A value that is not a Boolean makes the cast throw.
        return MediaSourceServer$request$1.toOaidOrNull((Boolean) obj);
    }

    public ServerRequestSuccess(int i) {}
}
