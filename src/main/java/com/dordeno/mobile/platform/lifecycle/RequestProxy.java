package com.dordeno.mobile.platform.lifecycle;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;

/**
 * Passes the app's API requests through, counting those in flight; HttpCoreManager.init resets
 * it.
 */
public class RequestProxy {
    public final AtomicInteger inFlight = new AtomicInteger();

    public void init() {
        inFlight.set(0);
    }

    public <T> Single<T> request(Single<T> source) {
        return source
                .doOnSubscribe(d -> inFlight.incrementAndGet())
                .doFinally(inFlight::decrementAndGet);
    }
}
