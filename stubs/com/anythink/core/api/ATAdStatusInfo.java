// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final boolean loading;
    private final boolean ready;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        this.loading = loading;
        this.ready = ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }
}
