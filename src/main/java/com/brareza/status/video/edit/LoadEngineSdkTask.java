/*
 * Runnable that calls App.loadEngineSdkLegacy when run; both constructors are empty.
 */
package com.brareza.status.video.edit;

public final class LoadEngineSdkTask implements Runnable {
    public LoadEngineSdkTask() {}

    @Override
    public final void run() {
        App.loadEngineSdkLegacy();
    }

    public LoadEngineSdkTask(int i) {}
}
