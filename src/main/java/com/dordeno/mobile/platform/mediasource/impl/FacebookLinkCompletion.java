/*
 * Receives the deferred app link result from the Facebook SDK and hands it unchanged to
 * MediaSourceFB.INSTANCE.processAppLinkData; the int constructor ignores its argument.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import com.facebook.applinks.AppLinkData;

public final class FacebookLinkCompletion implements AppLinkData.CompletionHandler {
    public FacebookLinkCompletion() {}

    @Override
    public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        MediaSourceFB.INSTANCE.processAppLinkData(appLinkData);
    }

    public FacebookLinkCompletion(int i) {}
}
