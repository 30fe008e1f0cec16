/*
 * Kotlin Function0 that returns whatever TaskExecutors.createThreadPool gives, calling it on every
 * invoke; the int constructor argument is ignored.
 */
package com.dordeno.vivashow.task;

import kotlin.jvm.functions.Function0;

public final class ThreadPoolProvider implements Function0 {
    public ThreadPoolProvider() {}

    @Override
    public final Object invoke() {
        return TaskExecutors.createThreadPool();
    }

    public ThreadPoolProvider(int i) {}
}
