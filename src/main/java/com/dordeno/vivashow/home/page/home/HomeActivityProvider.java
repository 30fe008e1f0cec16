/*
 * Supplies an activity on demand: each invoke asks the stored HomePresenter for its home view and
 * returns that view's getActivity() result at call time.
 */
package com.dordeno.vivashow.home.page.home;

import kotlin.jvm.functions.Function0;

public final class HomeActivityProvider implements Function0 {

    public final HomePresenter homePage;

    public HomeActivityProvider(HomePresenter homePresenter) {
        this.homePage = homePresenter;
    }


    @Override
    final public Object invoke() {
        return this.homePage.getHomeView().getActivity();
    }
}
