/*
 * Enum singleton that holds Runnables in two lists until startAllTask releases them. Tasks in the
 * cache list go to TaskExecutors' cache executor, and tasks in the main list are posted to the
 * main looper. Each list is released in insertion order and then emptied.
 */
package com.dordeno.vivashow.task;

import android.os.Handler;
import android.os.Looper;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public enum PrivacyTaskManager {
    INSTANCE;

    List<Runnable> mainThreadTaskList = new ArrayList<>();
    List<Runnable> cacheThreadTaskList = new ArrayList<>();

    public void addCacheThreadTask(Runnable runnable) {
        cacheThreadTaskList.add(runnable);
    }

    public void addMainThreadTask(Runnable runnable) {
        mainThreadTaskList.add(runnable);
    }


    public void startAllTask() {
        Logger.info("PrivacyTaskManager", "not initGrowPerformance 还没同意隐私政策");

        for (Runnable runnable : cacheThreadTaskList) {
            Logger.info("PrivacyTaskManager", "execute cache " + runnable);
            TaskExecutors.getCacheExecutor().execute(runnable);
        }
        // Clearing means a later startAllTask call releases only tasks added since the last call
        // and never repeats earlier ones.
        cacheThreadTaskList.clear();


        // The handler is bound to the main looper, so these tasks run on the main thread whichever
        // thread calls startAllTask.
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable runnable : mainThreadTaskList) {
            Logger.info("PrivacyTaskManager", "post main " + runnable);
            handler.post(runnable);
        }
        mainThreadTaskList.clear();
    }
}
