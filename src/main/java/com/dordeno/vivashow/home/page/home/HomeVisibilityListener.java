/*
 * Stateless result callback that forwards each success flag unchanged to
 * HomeDataModel.onFetchComplete, so true and false reach the same handler.
 */
package com.dordeno.vivashow.home.page.home;

import callback.ResultCallback;

public final class HomeVisibilityListener implements ResultCallback {

    public HomeVisibilityListener() {
    }

    // The argument is not used.
    public HomeVisibilityListener(int i) {
    }

    @Override
    final public void onResult(boolean isSuccess) {
        HomeDataModel.onFetchComplete(isSuccess);
    }
}
