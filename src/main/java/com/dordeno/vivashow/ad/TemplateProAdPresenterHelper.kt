package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import kotlinx.coroutines.Job

/**
 * Pro templates that a rewarded ad unlocks for a while: the texts and icon of the unlock button,
 * which templates need it, and loading and showing the ad.
 */
interface TemplateProAdPresenterHelper {
    fun getNoticeText(): String

    fun getAdType(): String

    fun isAdShowing(): Boolean

    fun reportCancel()

    fun getProButtonText(): String

    fun preloadAd(activity: Activity, listener: AdLoadListener?, ttid: String)

    fun needShowTemplateProIcon(): Boolean

    fun getAdIcon(): String

    fun isProStyle1(): Boolean

    fun needRearLocalPro(): Boolean

    fun isOpen(): Boolean

    fun isEffectivePro(ttid: String): Boolean

    fun showAd(
        ttid: String,
        activity: Activity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback
    ): Boolean

    fun isProTemplate(ttid: String?): Boolean

    fun waitLoadingToShow(
        ttid: String,
        activity: FragmentActivity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback
    ): Job?

    fun onDestroy()
}
