/*
 * Sends an enter_ad_scene key-value event with the caller's source and display type (default "2")
 * to the user behavior service, only when AdSettings enables it.
 */
package com.dordeno.vivashow.ad

import appcontext.AppContextHolder
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder

object AdSceneReporter {

    fun trackScene(from:String, displayType:String="2") {
        if(!AdSettings.isAdSceneEventEnabled()) return
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(), "enter_ad_scene", hashMapOf("from" to from, "displayType" to displayType)
        )
    }
}
