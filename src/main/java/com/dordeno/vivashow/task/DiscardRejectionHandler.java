/*
 * Rejection policy for a ThreadPoolExecutor that passes each rejected task and its pool to
 * TaskExecutors.rejectDiscard.
 */
package com.dordeno.vivashow.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscardRejectionHandler implements RejectedExecutionHandler {
    public DiscardRejectionHandler() {}

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        TaskExecutors.rejectDiscard(runnable, threadPoolExecutor);
    }

    /**
     * The int argument is ignored; this builds the same stateless handler as the no-argument
     * constructor.
     */
    public DiscardRejectionHandler(int i) {}
}
