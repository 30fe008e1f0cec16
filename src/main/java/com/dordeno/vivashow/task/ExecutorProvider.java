/*
 * Kotlin Function0 that returns whatever TaskExecutors.createExecutor gives, calling it on every
 * invoke; the int constructor argument is ignored.
 */
package com.dordeno.vivashow.task;

import kotlin.jvm.functions.Function0;

public final class ExecutorProvider implements Function0 {
    public ExecutorProvider() {}

    @Override
    public final Object invoke() {
        return TaskExecutors.createExecutor();
    }

    public ExecutorProvider(int i) {}
}
