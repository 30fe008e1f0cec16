package com.dordeno.vivashow.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The app's shared background executors, each made on first use: a general executor (also handed
 * out for home, push, framework and background work), a cache pool for many short tasks, and a
 * scheduled executor.
 */
public final class TaskExecutors {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final AtomicInteger threadCount = new AtomicInteger(1);

    private static final Lazy<Object> executor = LazyKt.lazy(new ExecutorProvider());
    private static final Lazy<Object> threadPool = LazyKt.lazy(new ThreadPoolProvider());
    private static final Lazy<Object> scheduledExecutor = LazyKt.lazy(new ScheduledExecutorProvider());

    private TaskExecutors() {
    }

    public static ExecutorService getExecutor() {
        return (ExecutorService) executor.getValue();
    }

    public static ExecutorService getHomeExecutor() {
        return getExecutor();
    }

    public static ExecutorService getPushExecutor() {
        return getExecutor();
    }

    public static ExecutorService getFrameworkExecutor() {
        return getExecutor();
    }

    public static ExecutorService getBackgroundExecutor() {
        return getExecutor();
    }

    public static ExecutorService getCacheExecutor() {
        return (ExecutorService) threadPool.getValue();
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return (ScheduledExecutorService) scheduledExecutor.getValue();
    }

    /**
     * At most max(2, CPU count) threads; extra work waits in an unbounded queue, and idle threads
     * end after 30 s.
     */
    static ExecutorService createExecutor() {
        int size = Math.max(2, CPU_COUNT);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new TaskThreadFactory(), new CallerRunsRejectionHandler());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * A thread per task up to 64 threads; a task beyond that is dropped. Idle threads end after
     * 60 s.
     */
    static ExecutorService createThreadPool() {
        return new ThreadPoolExecutor(0, 64, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new TaskThreadFactory(), new DiscardRejectionHandler());
    }

    static ScheduledExecutorService createScheduledExecutor() {
        return new ScheduledThreadPoolExecutor(2, new TaskThreadFactory(), new AbortRejectionHandler());
    }

    static Thread createThread(Runnable runnable) {
        return new Thread(runnable, "vivashow-task-" + threadCount.getAndIncrement());
    }

    /**
     * Runs the task on the caller's thread, unless the pool is shut down.
     */
    static void rejectCallerRuns(Runnable runnable, ThreadPoolExecutor executor) {
        if (!executor.isShutdown()) {
            runnable.run();
        }
    }

    static void rejectDiscard(Runnable runnable, ThreadPoolExecutor executor) {
    }

    static void rejectAbort(Runnable runnable, ThreadPoolExecutor executor) {
        throw new RejectedExecutionException("Task " + runnable + " rejected from " + executor);
    }
}
