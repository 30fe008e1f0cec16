/*
 * Holds one shared splash ad, with static accessors for Java callers.
 */
package com.dordeno.vivashow.lib.ad

import com.anythink.splashad.api.ATSplashAd

class SplashAdHolder {
    companion object {
        @JvmStatic
        var splashAd : ATSplashAd ?= null
    }
}
