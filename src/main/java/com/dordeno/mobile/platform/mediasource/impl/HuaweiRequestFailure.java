/*
 * Returns whatever MediaSourceHuaWei$request$1.oaidOnError makes of a request Throwable; the int
 * constructor ignores its argument.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import us.Function2;

public final class HuaweiRequestFailure implements Function2 {
    public HuaweiRequestFailure() {}

    @Override
    public final Object apply(Object obj) {
        return MediaSourceHuaWei$request$1.oaidOnError((Throwable) obj);
    }

    public HuaweiRequestFailure(int i) {}
}
