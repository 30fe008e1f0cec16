/*
 * Casts the incoming Boolean and returns MediaSourceHuaWei$request$1.oaidOrNull of it; any
 * non-Boolean input throws ClassCastException.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import us.Function2;

public final class HuaweiRequestSuccess implements Function2 {
    public HuaweiRequestSuccess() {}

    @Override
    public final Object apply(Object obj) {
        return MediaSourceHuaWei$request$1.oaidOrNull((Boolean) obj);
    }

    public HuaweiRequestSuccess(int i) {}
}
