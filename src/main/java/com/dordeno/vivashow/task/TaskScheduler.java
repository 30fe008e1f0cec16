/*
 * Runs posted Runnables on one HandlerThread named "Task" and parks that thread after a quiet
 * stretch. Every postDelayed replaces the single pending sleepTask, so it fires only when
 * SLEEP_DELAY_MS pass after the last post's due time. When sleepTask runs, it blocks the looper in
 * wait() on the singleton until the next postDelayed calls notify.
 */
package com.dordeno.vivashow.task;

import android.os.Handler;
import android.os.HandlerThread;

import logging.Logger;

/**
 * 通用线程任务调度
 */
public class TaskScheduler {

    public static final String TAG = "TaskManager";

    public static TaskScheduler getInstance() {
        return SingletonHolder.getInstance();
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * Synchronized because notify needs its caller to hold the singleton's monitor; this method
     * locks this instance, which is that singleton when reached through getInstance. A null
     * runnable is dropped before anything is woken.
     */
    public synchronized void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // wakeup sleep
        SingletonHolder.getInstance().notify();

        handler.removeCallbacks(sleepTask);
        handler.postDelayed(runnable, delayMillis);
        // Example: a post at 0 s with no delay schedules the sleep for 180 s; another post at 60 s
        // removes it and reschedules it for 240 s.
        handler.postDelayed(sleepTask, delayMillis + SLEEP_DELAY_MS);
    }

    public final Handler handler;

    public TaskScheduler() {
        HandlerThread handlerThread = new HandlerThread("Task");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static class SingletonHolder {

        public static TaskScheduler getInstance() {
            return INSTANCE;
        }

        public static final TaskScheduler INSTANCE = new TaskScheduler();
    }

    /**
     * 闲置检测等待时长
     */
    public static final int SLEEP_DELAY_MS = 180 * 1000;

    /**
     * parks the task thread when idle until the next post wakes it
     */
    public final Runnable sleepTask =
        new Runnable() {
            @Override
            public void run() {
                // wait() releases this monitor while parked, which lets postDelayed take it and
                // call notify; until then, no other queued message on the Task thread can run.
                synchronized (SingletonHolder.getInstance()) {
                    try {
                        Logger.debug(TAG, "[sleep] prepare to sleep");
                        SingletonHolder.getInstance().wait();
                        Logger.debug(TAG, "[sleep] wake up");
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "[sleep]", e);
                    }
                }
            }
        };
}
