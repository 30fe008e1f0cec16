/*
 * Loads an interstitial ad from one of several ad sources and keeps the best ready result for
 * showing. startLoad first attaches a LiveData observer, then calls loadAdInternal. loadAdInternal
 * picks an item with selectAd, may set a timeout that schedules a retry, and passes the item to
 * one of four loader factories according to its code. On success a factory posts itself to liveAd,
 * where the observer decides whether it becomes loadedAd. On error handleErrorCode either retries
 * or, once the error count equals the matrix size, reports all codes. Every factory created stays
 * in pendingFactories until onDestroy releases it.
 */
package com.dordeno.vivashow.lib.ad.admob

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.extensions.joinToStringOrNull
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.factory.AnyThinkInterstitialLoader
import com.dordeno.vivashow.lib.ad.factory.BaseInterstitialFactory
import com.dordeno.vivashow.lib.ad.factory.InterstitialAdmobPreloadFactory
import com.dordeno.vivashow.lib.ad.factory.InterstitialAdmobPreloadFactory2
import com.dordeno.vivashow.lib.ad.factory.XyInterstitialLoader
import com.dordeno.vivashow.lib.ad.utils.AdAnalytics
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.lib.ad.utils.countDownByFlow
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IHomeService
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

open class InterstitialAdmobClient(context: Context?) : AbsRewardClient(context) {
    companion object {
        const val TAG = "InterstitialAdmobClient"
    }

    /**
     * Set true when a load is dispatched, and back to false on success, error, no selectable item,
     * reset or destroy.
     */
    private var isLoading = false
    /**
     * Created lazily by observeLoadResults. Loaders post finished factories here, so the choice of
     * loadedAd is made in the observer on the main thread.
     */
    private var liveAd: MutableLiveData<BaseInterstitialFactory>? = null
    /**
     * The factory that showAd uses. Only the observer replaces it, so isAdLoaded reflects
     * whichever posted factory won the index comparison.
     */
    private var loadedAd: BaseInterstitialFactory? = null

    // 创建过的广告工厂，销毁时统一释放
    private val pendingFactories = mutableSetOf<BaseInterstitialFactory>()

    override fun reset() {
        super.reset()
        // Only the loading flag is cleared here; loadedAd and pendingFactories are kept.
        isLoading = false
    }

    override fun retryLoad(activity: Activity?) {
        // Goes through the full startLoad path with delayed set, so the observer is attached again
        // and loading restarts at index 0.
        startLoad(activity, true)
    }

    override fun startLoad(activity: Activity?, delayed: Boolean) {
        super.startLoad(activity, delayed)
        // The observer is attached and errorCodes cleared before any loader can post a result or
        // record an error.
        observeLoadResults(activity)
        loadAdInternal(activity, 0)
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun isAdLoaded(): Boolean {
        // Depends entirely on the factory's own readiness; a null loadedAd gives false.
        return loadedAd?.isReady() == true
    }

    override fun showAd(activity: Activity?) {
        if (isAdLoaded()) {
            // Status and error codes are cleared before showing, so the next load round starts
            // with an empty error list. activity must be non-null here, and the show result is
            // ignored by the empty lambda.
            AdStatusHolder.clearStatus()
            errorCodes.clear()
            loadedAd?.show(activity!!) {}
        }
    }

    override fun onDestroy() {
        (activityRef?.get() as? Activity)?.let {
            // The cast throws if the stored activity is not a FragmentActivity.
            liveAd?.removeObservers(it as FragmentActivity)
        }
        // 释放所有未完成或缓存的资源
        pendingFactories.forEach { it.release() }
        pendingFactories.clear()
        loadedAd?.release()
        isLoading = false
        super.onDestroy()
    }

    override fun loadAdInternal(activity: Activity?, index: Int) {
        // The weak reference lets the timeout reach the activity's lifecycleScope without keeping
        // the activity alive.
        activityRef = WeakReference(activity)
        // With a ready ad already held there is nothing to load, and isLoading is left as it is.
        if (isAdLoaded()) {
            return
        }
        isLoading = true
        try {
            // When no item can be selected, the attempt ends without a retry.
            val mixKey = selectAd() ?: run {
                isLoading = false
                return
            }
            if (loadedAd?.isReady() == true) {
                return
            }
            // The load listener is told which item was selected before any loader starts.
            loadListener?.onAdImpressed(mixKey)
            var needTimeout = false
            var timeoutJob: Job? = null
            // Example: a waittime of 2.5 gives a 2500 ms countdown on the activity's
            // lifecycleScope that calls scheduleRetry when it runs out. Zero, negative or missing
            // values set no timeout. The cast throws if activityRef holds no FragmentActivity, and
            // the catch below turns that into an error code.
            channelConfig?.waittime?.toDouble()?.let { timeout ->
                if (timeout != 0.0 && timeout > 0) {
                    timeoutJob = countDownByFlow(
                        (timeout * 1000).toLong(), (activityRef?.get() as FragmentActivity).lifecycleScope
                    ) {
                        scheduleRetry()
                    }
                    needTimeout = true
                }
            }
            // Codes 100 and 101, 36 and 2 each map to a loader. Any other code cancels the timeout
            // and retries at once instead of loading.
            when (mixKey.code) {
                100, 101 -> {
                    loadTertiaryAd(activity, mixKey, index, timeoutJob)
                }

                36 -> {
                    loadSecondaryAd(activity, mixKey, index, timeoutJob)
                }

                2 -> {
                    // For code 2 the home service chooses between the two AdMob factories.
                    if (ModuleServiceMgr.getService(IHomeService::class.java).admobPreloadOpen(2)) {
                        loadPreloadAd(activity, mixKey, index, timeoutJob)
                    } else {
                        loadStandardAd(activity, mixKey, index, timeoutJob)
                    }
                }

                else -> {
                    timeoutJob?.cancel()
                    scheduleRetry()
                }
            }
            if (needTimeout) {
                // The countdown is started only after the loader has been dispatched.
                timeoutJob?.start()
            }
        } catch (e: Throwable) {
            // Any exception, including a failed cast above, counts as one error with no timeout
            // job. It therefore leads to a retry unless it completes the error list.
            handleErrorCode(e.toString(), null)
        }
    }

    private fun observeLoadResults(activity: Activity?) {
        // Without an activity there is no lifecycle owner, so nothing is observed and errorCodes
        // keep their contents.
        activity ?: return
        errorCodes.clear()
        if (liveAd == null) {
            liveAd = MutableLiveData()
        }
        // Removing earlier observers of this activity stops repeated startLoad calls from stacking
        // observers that would each handle the same factory.
        liveAd?.removeObservers(activity as FragmentActivity)
        // Results arrive through postValue on the main thread, and only while the activity is at
        // least started. Example: a ready ad with index 1 beats a new result with index 0 or 1,
        // which is released; a result with index 2 replaces it. A replaced loadedAd is not
        // released here but stays in pendingFactories until onDestroy. The listener is notified in
        // both cases.
        liveAd?.observe(activity as FragmentActivity) { factory: BaseInterstitialFactory? ->
            if (factory != null) {
                // 已有就绪广告且其序号不小于新结果时，丢弃新结果
                if (loadedAd?.isReady() == true && loadedAd!!.index >= factory.index) {
                    factory.release()
                } else {
                    loadedAd = factory
                }
                loadListener?.onAdClicked(factory.adItem)
            }
        }
    }

    private fun handleErrorCode(errorCode: String, countTimeJob: Job?) {
        isLoading = false
        this.errorCodes.add(errorCode)
        // Example: with three rows in mixKeyMatrix, the third error reports all three codes joined
        // and clears the list instead of retrying. A null matrix never matches, so control always
        // goes on to the retry check.
        if (this.errorCodes.size == mixKeyMatrix?.size) {
            loadListener?.onErrorCodeListReported(this.errorCodes.joinToStringOrNull())
            this.errorCodes.clear()
        } else if (countTimeJob == null || !countTimeJob.isCompleted) {
            countTimeJob?.cancel()
            scheduleRetry()
        }
    }

    private fun loadStandardAd(
        currentActivity: Activity?,
        adItem: AdItem,
        positionIndex: Int,
        timeoutJob: Job?
    ) {
        // Lifecycle events are forwarded to the client's callback, with analytics and
        // AdStatusHolder updated on show, close and load. A load failure goes to fallbackOnCode
        // instead of the callback.
        val factory = InterstitialAdmobPreloadFactory2(object : AdLifecycleCallback() {
            override fun onAdShown(item: AdItem) {
                AdAnalytics.reportShown()
                this@InterstitialAdmobClient.callback?.onAdOpened(item)
                this@InterstitialAdmobClient.callback?.onAdShown(item)
            }

            // Clicks and failed shows reach the caller's callback as well.
            override fun onAdClicked(item: AdItem) {
                this@InterstitialAdmobClient.callback?.onAdClicked(item)
            }

            override fun onAdFailedToShow(code: Int) {
                this@InterstitialAdmobClient.callback?.onAdFailedToShow(code)
            }

            override fun onAdClosed(item: AdItem?) {
                AdStatusHolder.resetStatus()
                this@InterstitialAdmobClient.callback?.onAdClosed(item)
            }

            override fun onAdFailed(code: Int) {
                fallbackOnCode(code, currentActivity)
            }

            override fun onAdLoaded(item: AdItem) {
                AdAnalytics.reportLoadSuccess()
                AdStatusHolder.markEnabledCodeOne()
                this@InterstitialAdmobClient.callback?.onAdLoaded(item)
            }
        }, positionIndex)
        // Tracked at once, so onDestroy can release the factory even if its load never finishes.
        pendingFactories.add(factory)
        // Success clears isLoading, stops the timeout and posts the factory for the observer. An
        // error is counted through handleErrorCode with the same timeout job, so a fired timeout
        // does not cause a second retry.
        factory.load(currentActivity, adItem, loadListener, {
            isLoading = false
            timeoutJob?.cancel()
            liveAd?.postValue(factory)
        }, { error ->
            handleErrorCode(error.toString(), timeoutJob)
        })
    }

    /**
     * Same flow as loadStandardAd, using the other AdMob factory.
     */
    private fun loadPreloadAd(
        currentActivity: Activity?,
        adItem: AdItem,
        positionIndex: Int,
        timeoutJob: Job?
    ) {
        val factory = InterstitialAdmobPreloadFactory(object : AdLifecycleCallback() {
            override fun onAdShown(item: AdItem) {
                AdAnalytics.reportShown()
                this@InterstitialAdmobClient.callback?.onAdOpened(item)
                this@InterstitialAdmobClient.callback?.onAdShown(item)
            }

            // Clicks and failed shows reach the caller's callback as well.
            override fun onAdClicked(item: AdItem) {
                this@InterstitialAdmobClient.callback?.onAdClicked(item)
            }

            override fun onAdFailedToShow(code: Int) {
                this@InterstitialAdmobClient.callback?.onAdFailedToShow(code)
            }

            override fun onAdClosed(item: AdItem?) {
                AdStatusHolder.resetStatus()
                this@InterstitialAdmobClient.callback?.onAdClosed(item)
            }

            override fun onAdFailed(code: Int) {
                fallbackOnCode(code, currentActivity)
            }

            override fun onAdLoaded(item: AdItem) {
                AdAnalytics.reportLoadSuccess()
                AdStatusHolder.markEnabledCodeOne()
                this@InterstitialAdmobClient.callback?.onAdLoaded(item)
            }
        }, positionIndex)
        pendingFactories.add(factory)
        factory.load(currentActivity, adItem, loadListener, {
            isLoading = false
            timeoutJob?.cancel()
            liveAd?.postValue(factory)
        }, { error ->
            handleErrorCode(error.toString(), timeoutJob)
        })
    }

    /**
     * Same flow, used for code 36 with the AnyThink loader.
     */
    private fun loadSecondaryAd(
        currentActivity: Activity?,
        adItem: AdItem,
        positionIndex: Int,
        timeoutJob: Job?
    ) {
        val factory = AnyThinkInterstitialLoader(object : AdLifecycleCallback() {
            override fun onAdShown(item: AdItem) {
                AdAnalytics.reportShown()
                this@InterstitialAdmobClient.callback?.onAdOpened(item)
                this@InterstitialAdmobClient.callback?.onAdShown(item)
            }

            // Clicks and failed shows reach the caller's callback as well.
            override fun onAdClicked(item: AdItem) {
                this@InterstitialAdmobClient.callback?.onAdClicked(item)
            }

            override fun onAdFailedToShow(code: Int) {
                this@InterstitialAdmobClient.callback?.onAdFailedToShow(code)
            }

            override fun onAdClosed(item: AdItem?) {
                AdStatusHolder.resetStatus()
                this@InterstitialAdmobClient.callback?.onAdClosed(item)
            }

            override fun onAdFailed(code: Int) {
                fallbackOnCode(code, currentActivity)
            }

            override fun onAdLoaded(item: AdItem) {
                AdAnalytics.reportLoadSuccess()
                AdStatusHolder.markEnabledCodeOne()
                this@InterstitialAdmobClient.callback?.onAdLoaded(item)
            }
        }, positionIndex)
        pendingFactories.add(factory)
        factory.load(currentActivity, adItem, loadListener, {
            isLoading = false
            timeoutJob?.cancel()
            liveAd?.postValue(factory)
        }, { error ->
            handleErrorCode(error.toString(), timeoutJob)
        })
    }

    /**
     * Used for codes 100 and 101, and by fallbackOnCode.
     */
    private fun loadTertiaryAd(
        currentActivity: Activity?,
        adItem: AdItem,
        positionIndex: Int,
        timeoutJob: Job?
    ) {
        val factory = XyInterstitialLoader(object : AdLifecycleCallback() {
            override fun onAdShown(item: AdItem) {
                AdAnalytics.reportShown()
                this@InterstitialAdmobClient.callback?.onAdOpened(item)
                this@InterstitialAdmobClient.callback?.onAdShown(item)
            }

            // Clicks and failed shows reach the caller's callback as well.
            override fun onAdClicked(item: AdItem) {
                this@InterstitialAdmobClient.callback?.onAdClicked(item)
            }

            override fun onAdFailedToShow(code: Int) {
                this@InterstitialAdmobClient.callback?.onAdFailedToShow(code)
            }

            override fun onAdClosed(item: AdItem?) {
                AdStatusHolder.resetStatus()
                this@InterstitialAdmobClient.callback?.onAdClosed(item)
            }

            // Unlike the other loaders, a failure here goes straight to the callback. A fallback
            // load that fails therefore cannot start another fallback.
            override fun onAdFailed(code: Int) {
                this@InterstitialAdmobClient.callback?.onAdFailed(code)
            }

            override fun onAdLoaded(item: AdItem) {
                AdAnalytics.reportLoadSuccess()
                AdStatusHolder.markEnabledCodeOne()
                this@InterstitialAdmobClient.callback?.onAdLoaded(item)
            }
        }, positionIndex)
        pendingFactories.add(factory)
        factory.load(currentActivity, adItem, loadListener, {
            isLoading = false
            timeoutJob?.cancel()
            liveAd?.postValue(factory)
        }, { error ->
            handleErrorCode(error.toString(), timeoutJob)
        })
    }

    /**
     * Only the first item of the last matrix row is tried, and only when its isOperate flag is
     * set. It is loaded with the tertiary loader whatever its code, and without a timeout. last()
     * throws on an empty matrix.
     */
    private fun fallbackOnCode(code: Int, currentActivity: Activity?) {
        var nextItem: AdItem? = null
        val lastAd = mixKeyMatrix?.last()?.ad?.first()
        if (lastAd?.isOperate == true) {
            nextItem = lastAd
        }
        if (nextItem != null) {
            // Example: if the last row holds three items, the fallback gets index 3. In the
            // observer it then replaces a ready ad whose index is lower.
            loadTertiaryAd(
                currentActivity,
                nextItem,
                positionIndex = mixKeyMatrix?.last()?.ad?.size!!,
                timeoutJob = null
            )
        } else {
            this@InterstitialAdmobClient.callback?.onAdFailed(code)
        }
    }
}
