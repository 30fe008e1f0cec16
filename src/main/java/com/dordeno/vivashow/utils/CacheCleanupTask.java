/*
 * Runnable whose run calls AppStartReporter.sendStartEvent; the int constructor argument is
 * ignored.
 */
package com.dordeno.vivashow.utils;

public final class CacheCleanupTask implements Runnable {
    public CacheCleanupTask() {}

    @Override
    public final void run() {
        AppStartReporter.sendStartEvent();
    }

    public CacheCleanupTask(int i1) {}
}
