/*
 * One-argument callback that ignores its argument, asks the stored HomePresenter to show the
 * splash ad, and returns Unit as a Kotlin function type requires.
 */
package com.dordeno.vivashow.home.page.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HomeStateChangeHandler implements Function1 {

    public final HomePresenter homePage;

    @Override
    final public Object invoke(Object p0) {
        this.homePage.showSplashAd();
        return Unit.INSTANCE;
    }

    public HomeStateChangeHandler(HomePresenter homePresenter) {
        this.homePage = homePresenter;
    }
}
