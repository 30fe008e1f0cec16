/*
 * ThreadFactory that has TaskExecutors.createThread build each requested thread; the int
 * constructor argument is ignored.
 */
package com.dordeno.vivashow.task;

import java.util.concurrent.ThreadFactory;

public final class TaskThreadFactory implements ThreadFactory {
    public TaskThreadFactory() {}

    @Override
    public final Thread newThread(Runnable runnable) {
        return TaskExecutors.createThread(runnable);
    }

    public TaskThreadFactory(int i) {}
}
