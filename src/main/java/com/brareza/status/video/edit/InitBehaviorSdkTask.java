/*
 * Runnable that calls App.initBehaviorSdkLegacy when run; both constructors are empty.
 */
package com.brareza.status.video.edit;

public final class InitBehaviorSdkTask implements Runnable {
    public InitBehaviorSdkTask() {}

    @Override
    public final void run() {
        App.initBehaviorSdkLegacy();
    }

    public InitBehaviorSdkTask(int i) {}
}
