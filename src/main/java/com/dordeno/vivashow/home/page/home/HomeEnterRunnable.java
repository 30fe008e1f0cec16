/*
 * Stateless Runnable whose every run calls HomePresenter.initFramework(), so that call can be
 * passed wherever a Runnable is expected.
 */
package com.dordeno.vivashow.home.page.home;

public final class HomeEnterRunnable implements Runnable {

    public HomeEnterRunnable() {
    }

    // The argument is not used.
    public HomeEnterRunnable(int i) {
    }

    @Override
    final public void run() {
        HomePresenter.initFramework();
    }
}
