// Stand-in for the AnyThink/TopOn ads SDK (com.anythink.*), not served by Maven Central: it fetches
// nothing and serves a plain placeholder ad (standin.PlaceholderAd).
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final boolean ready;

    public ATAdStatusInfo(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
