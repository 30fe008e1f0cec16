/*
 * Keeps one process-wide native ad request for the cloud uploading screen: a lazily created
 * NativeAdLoader, the load state, and a single callback that receives the ad. Callers register the
 * callback with setActionCallback and then call preload or showAd. LoadCallback writes the result
 * back into state and invokes the callback. Lifecycle observers clear the callback and release the
 * loader when a page is destroyed.
 */
package com.dordeno.vivashow.ad

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

object CloudUploadingNativeHelper {

    const val FROM_TAG = "cloud_uploading_native"

    // first: -1 idle or failed, 0 loading, 1 loaded; second: the loaded ad (NativeAd, NativeAdHolder or ATNative)
    var state: Pair<Int, Any?> = Pair(-1, null)
        internal set
    private var adLoader: NativeAdLoader? = null
    internal var resultCallback: ((result: Any) -> Unit)? = null
    /**
     * The config is read once on first use, so later changes to the ad config are not seen here.
     */
    private val configLazy = lazy { readAdConfig() }

    // 读取 ad 配置
    private fun readAdConfig(): BaseChannelAdConfig? {
        return AdConfigMgr.getAdAllConfig().adConfig?.cloudUploadingNativeAdConfig
    }

    /**
     * 预加载，提前加载信息流
     */
    fun preload(activity: FragmentActivity) {
        loadAd(activity)
    }

    // 跟页面的生命周期绑定
    fun bindOnDestroy(activity: FragmentActivity) {
        // Releases on destroy regardless of state, which also drops a load still in flight.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                CloudUploadingNativeHelper.resultCallback = null
                release()
            }

        })
    }

    fun setActionCallback(action: ((result: Any) -> Unit)? = null) {
        resultCallback = action
    }

    fun showAd(activity: FragmentActivity, lifecycle: Lifecycle) {
        // Unlike bindOnDestroy, this observer releases only a loaded ad, so a request still
        // loading survives this lifecycle.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                CloudUploadingNativeHelper.resultCallback = null
                if (CloudUploadingNativeHelper.state.first == 1) {
                    release()
                }
            }
        })
        // A cached ad is delivered at once and stays in state, so a second showAd delivers the
        // same ad again until release.
        if (state.first == 1 && state.second != null) {
            resultCallback?.invoke(state.second!!)
        } else {
            loadAd(activity)
        }
    }

    private fun getLazyConfig(): BaseChannelAdConfig? {
        return configLazy.value
    }

    private fun loadAd(activity: FragmentActivity) {
        // Skips while a request is in flight, so repeated calls do not start duplicate loads.
        if (state.first == 0) {
            return
        }
        // The loader is reused across loads and rebuilt only after release; userRequestMode falls
        // back to 1 when there is no config.
        if (adLoader == null) {
            adLoader = NativeAdLoader(
                activity,
                getLazyConfig(),
                FROM_TAG,
                getLazyConfig()?.userRequestMode ?: 1
            )
        }
        state = Pair(-1, null)
        adLoader?.requestNativeAd(0, LoadCallback())
        state = Pair(0, null)
    }

    fun release() {
        // Resets the state to idle and destroys the loader, so the next load builds a new one.
        state = Pair(-1, null)
        adLoader?.onDestroy()
        adLoader = null
    }

    fun isAdEnabled(): Boolean {
        // Returns true only when the switch and type both equal 1, the config exists and is open,
        // and curIsNewUser returns false; a missing config gives false.
        if (AdSettings.getAdSwitchConfig().adSwitch == 1 && AdSettings.getAdSwitchConfig().adType == 1) {
            if (getLazyConfig()?.isOpen == true) {
                return getLazyConfig()?.curIsNewUser() != true
            }
        }

        return false
    }
}
