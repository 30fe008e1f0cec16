/*
 * Runnable that calls App.initNotificationService when run; both constructors do nothing.
 */
package com.brareza.status.video.edit;

public final class InitNotificationServiceTask implements Runnable {
    public InitNotificationServiceTask() {}

    @Override
    public final void run() {
        App.initNotificationService();
    }

    public InitNotificationServiceTask(int i) {}
}
