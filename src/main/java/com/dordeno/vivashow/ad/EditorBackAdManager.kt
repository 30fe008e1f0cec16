/*
 * Runs an optional interstitial ad when the user leaves the editor. showAdOnBack skips pro users,
 * calls onPageEnter, and, if isAvailable holds, starts a load and sets pendingBackAd.
 * finishAfterAd later reads that flag: it shows the ad and leaves finishing to
 * EditorBackAdListener, or it finishes the activity at once. showAdOnBack must run before
 * finishAfterAd for an ad to be shown, and resetPendingAd undoes it through reset.
 */
package com.dordeno.vivashow.ad

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivashow.config.PageBackAdConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.pay.IModulePayService

object EditorBackAdManager : PageBackAdManager() {

    private const val PLACEMENT_NAME = "EDITOR_BACK"
    private const val AD_UNIT_ID = "YOUR_EDITOR_BACK_AD_UNIT_ID"
    /**
     * Set only by showAdOnBack after a load is started and cleared only by resetPendingAd;
     * finishAfterAd only reads it.
     */
    private var pendingBackAd = false

    /**
     * A missing config at any level falls back to PageBackAdConfig(0).
     */
    override fun loadAdConfig(adAllConfig: AdAllConfig?): PageBackAdConfig =
        adAllConfig?.adConfig?.backEditorAdConfig ?: PageBackAdConfig(0)

    override val pageKey: String = PLACEMENT_NAME

    override val placement: String = "editor_back"

    override val adUnitId: String = AD_UNIT_ID

    /**
     * Preload an interstitial ad to be shown when going back from the editor page.
     */
    fun showAdOnBack(activity: FragmentActivity) {
        val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
        // A pro user gets no preload, so pendingBackAd keeps its earlier value.
        if (payService?.isPro == true) return

        onPageEnter()
        if (isAvailable()) {
            // The flag is set before the load result is known, so finishAfterAd depends on show's
            // result when the ad is not ready yet.
            pendingBackAd = true
            load(activity, null)
        }
    }

    fun resetPendingAd() {
        // reset runs only when showAdOnBack actually requested a load.
        if (pendingBackAd) {
            reset()
            pendingBackAd = false
        }
    }

    /**
     * Show the pending ad (if any), then finish the given activity.
     */
    fun finishAfterAd(activity: FragmentActivity) {
        if (!pendingBackAd) {
            activity.finish()
            return
        }

        val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
        // Pro status is checked again at exit, so a user who became pro after the preload still
        // leaves without an ad.
        if (payService?.isPro == true) {
            activity.finish()
            return
        }

        // When show returns true the activity is not finished here; EditorBackAdListener finishes
        // it on close or failure.
        if (show(activity, EditorBackAdListener(activity)).not()) {
            activity.finish()
        }
    }

    class EditorBackAdListener(private val activity: FragmentActivity) : AdLifecycleCallback() {
        override fun onAdClosed(adItem: AdItem?) {
            activity.finish()
        }

        override fun onAdFailed(code: Int) {
            activity.finish()
        }
    }
}
