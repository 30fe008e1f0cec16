/*
 * Rejection policy for a ThreadPoolExecutor that passes each rejected task and its pool to
 * TaskExecutors.rejectCallerRuns.
 */
package com.dordeno.vivashow.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class CallerRunsRejectionHandler implements RejectedExecutionHandler {
    public CallerRunsRejectionHandler() {}

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        TaskExecutors.rejectCallerRuns(runnable, threadPoolExecutor);
    }

    /**
     * The int argument is ignored; this builds the same stateless handler as the no-argument
     * constructor.
     */
    public CallerRunsRejectionHandler(int i) {}
}
