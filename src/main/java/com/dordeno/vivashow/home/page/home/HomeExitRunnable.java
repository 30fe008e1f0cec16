/*
 * Stateless Runnable whose every run calls HomePresenter.unbindPushToken(), so that call can be
 * passed wherever a Runnable is expected.
 */
package com.dordeno.vivashow.home.page.home;

public final class HomeExitRunnable implements Runnable {

    public HomeExitRunnable() {
    }

    // The argument is not used.
    public HomeExitRunnable(int i) {
    }

    @Override
    final public void run() {
        HomePresenter.unbindPushToken();
    }
}
