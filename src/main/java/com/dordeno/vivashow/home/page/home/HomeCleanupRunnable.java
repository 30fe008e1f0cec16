package com.dordeno.vivashow.home.page.home;

public final class HomeCleanupRunnable implements Runnable {

    public HomeCleanupRunnable() {
    }

    // The argument is not used.
    public HomeCleanupRunnable(int i) {
    }

    /**
     * Holds no state; every run calls HomePresenter.HomeEventSubscriber.Companion.initFrameworkAfterPermission() and
     * nothing else.
     */
    @Override
    final public void run() {
        HomePresenter.HomeEventSubscriber.Companion.initFrameworkAfterPermission();
    }
}
