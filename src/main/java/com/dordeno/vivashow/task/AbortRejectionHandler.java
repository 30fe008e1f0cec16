/*
 * Rejection policy for a ThreadPoolExecutor that passes each rejected task and its pool to
 * TaskExecutors.rejectAbort.
 */
package com.dordeno.vivashow.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class AbortRejectionHandler implements RejectedExecutionHandler {
    public AbortRejectionHandler() {}

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        TaskExecutors.rejectAbort(runnable, threadPoolExecutor);
    }

    /**
     * The int argument is ignored; this builds the same stateless handler as the no-argument
     * constructor.
     */
    public AbortRejectionHandler(int i) {}
}
