/*
 * Kotlin Function0 that returns whatever TaskExecutors.createScheduledExecutor gives, calling it
 * on every invoke; the int constructor argument is ignored.
 */
package com.dordeno.vivashow.task;

import kotlin.jvm.functions.Function0;

public final class ScheduledExecutorProvider implements Function0 {
    public ScheduledExecutorProvider() {}

    @Override
    public final Object invoke() {
        return TaskExecutors.createScheduledExecutor();
    }

    public ScheduledExecutorProvider(int i) {}
}
