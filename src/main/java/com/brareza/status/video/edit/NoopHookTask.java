/*
 * Runnable that calls App.noopHook when run; both constructors are empty.
 */
package com.brareza.status.video.edit;

public final class NoopHookTask implements Runnable {
    public NoopHookTask() {}

    @Override
    public final void run() {
        App.noopHook();
    }

    public NoopHookTask(int i) {}
}
