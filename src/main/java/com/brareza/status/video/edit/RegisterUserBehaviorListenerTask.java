/*
 * Runnable that calls App.registerUserBehaviorListenerLegacy when run; both constructors are
 * empty.
 */
package com.brareza.status.video.edit;

public final class RegisterUserBehaviorListenerTask implements Runnable {
    public RegisterUserBehaviorListenerTask() {}

    @Override
    public final void run() {
        App.registerUserBehaviorListenerLegacy();
    }

    public RegisterUserBehaviorListenerTask(int i) {}
}
