/*
 * Runs a rewarded-video load across a chain of ad items: each attempt takes the next item from
 * selectAd, builds a factory for that item's code, and can arm a countdown that calls
 * scheduleRetry if the source is too slow. A factory that loads is posted to a LiveData observed
 * on the activity, and the observer makes it currentFactory unless a show has already begun.
 * Failures collect error codes and either report the whole list, once its size equals
 * mixKeyMatrix's size, or schedule the next attempt. startLoad must run before showAd because it
 * sets the activity reference and the observer, and onDestroy releases every factory and drops all
 * listeners.
 */
package com.dordeno.vivashow.lib.ad.admob

import android.app.Activity
import android.content.Context
import android.util.SparseBooleanArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.extensions.joinToStringOrNull
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.factory.AdMobRewardedLoader
import com.dordeno.vivashow.lib.ad.factory.BaseRewardFactory
import com.dordeno.vivashow.lib.ad.factory.RewardAdmobPreloadFactory
import com.dordeno.vivashow.lib.ad.factory.TopOnRewardVideoAd
import com.dordeno.vivashow.lib.ad.factory.XyRewardVideoAd
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.lib.ad.utils.countDownByFlow
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IHomeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.lang.ref.WeakReference

class RewardAdmobClient(context: Context?) : AbsRewardClient(context) {
    /**
     * True from the moment loadAdInternal picks an item until a success handler, handleLoadError,
     * the no-item branch or onDestroy clears it.
     */
    private var loading = false
    /**
     * Set only by the LiveData observer, and both isAdLoaded and showAd go through it.
     */
    private var currentFactory: BaseRewardFactory? = null
    /**
     * Created lazily in observeLiveAd and reused across loads, so its hash code stays a stable key
     * into liveStates. Once onDestroy sets it to null, later posts are skipped by the safe call.
     */
    private var liveAd: MutableLiveData<BaseRewardFactory>? = null
    private var adListener: AdLoadCallback? = null
    /**
     * Cleared on each startLoad and set by showAd and by onDestroy. While it is true,
     * handleLoadError never reports the error list.
     */
    private var adShown: Boolean = false
    /**
     * Every factory created is kept here so onDestroy can release all of them, not only the one
     * that was adopted.
     */
    private val factories = mutableSetOf<BaseRewardFactory>()
    /**
     * Holds the coroutines that post loaded factories. showAd and onDestroy cancel them so a late
     * post cannot replace the factory being shown.
     */
    var jobs = mutableListOf<Job>()
    /**
     * Keyed by the LiveData's hash code. True means a show has started, and the observer then
     * ignores further factories.
     */
    private val liveStates = SparseBooleanArray()

    override fun setOnAdListener(callback: AdLoadCallback) {
        this.adListener = callback
    }

    /**
     * activityRef must be set before loadAdInternal runs, because the countdown and the success
     * handlers read the activity from it.
     */
    override fun startLoad(activity: Activity?, isRetry: Boolean) {
        super.startLoad(activity, isRetry)
        activityRef = WeakReference(activity)
        observeLiveAd(activity)
        loadAdInternal(activity, 0)
    }

    /**
     * Returns false until the observer has delivered a factory. After that it defers to that
     * factory's readiness.
     */
    override fun isAdLoaded(): Boolean {
        if (currentFactory != null) {
            return currentFactory!!.isReady()
        }
        return false
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Resets the show flag and the error list, then attaches exactly one observer. removeObservers
     * keeps repeated startLoad calls from stacking observers on the same LiveData. Both casts
     * require a FragmentActivity. With a null activity nothing is observed, so loaded factories
     * are never adopted.
     */
    private fun observeLiveAd(activity: Activity?) {
        adShown = false
        errorCodes.clear()
        activity?.let {
            if (liveAd == null) {
                liveAd = MutableLiveData<BaseRewardFactory>()
            }
            // Marks this LiveData as not yet shown. liveAd is assigned just above, so the fallback
            // key 0 is not reached here.
            liveStates.put(liveAd?.hashCode() ?: 0, false)
            liveAd?.removeObservers(it as FragmentActivity)
            liveAd!!.observe(it as FragmentActivity) { adFactory ->
                adFactory?.apply {
                    // A ready factory already in hand wins over a newcomer with a higher index,
                    // and the newcomer is released. For example, with current index 0 ready and
                    // incoming index 1, the incoming factory is released. An equal or lower index,
                    // or a current factory that is not ready, falls through to adoption.
                    if (currentFactory != null && currentFactory!!.isReady()) {
                        if (index > currentFactory!!.index) {
                            release()
                            return@apply
                        }
                    }
                    // Once showAd has flagged this LiveData, arriving factories are not adopted.
                    // They stay in factories for onDestroy to release.
                    if (liveStates.get(liveAd?.hashCode() ?: 0)) return@observe
                    currentFactory = adFactory
                    loadListener?.onAdClicked(adItem = adItem)
                }
            }
        }
    }

    /**
     * Does nothing unless the current factory is ready. Pending post jobs are cancelled before the
     * show starts so currentFactory cannot change mid-show. The activity cast requires a
     * FragmentActivity.
     */
    override fun showAd(activity: Activity?) {
        if (!isAdLoaded()) {
            return
        }
        AdStatusHolder.clearStatus()
        adShown = true
        liveStates.put(liveAd?.hashCode() ?: 0, true)
        errorCodes.clear()
        for (job in jobs) {
            job.cancel()
        }
        jobs.clear()
        ((activity as FragmentActivity).lifecycleScope).launch {
            withContext(Dispatchers.Main) {
                // The completion lambda passes the reward to adListener and then releases the
                // factory that was shown.
                currentFactory?.show(activity) {
                    dispatchRewarded()
                    currentFactory?.release()
                }
            }
        }
    }

    /**
     * Returns at once if an ad is already ready, so a retry never replaces a loaded ad. index goes
     * into the factory and is later compared in the observer, where the lower index is preferred.
     */
    override fun loadAdInternal(activity: Activity?, index: Int) {
        if (isAdLoaded()) {
            return
        }
        loading = true
        val adItem = selectAd()
        // When selectAd has no item left, the listener gets a failure and the chain stops without
        // a retry.
        if (adItem == null) {
            // 尝试获取下个广告 位 没有了
            loading = false
            loadListener?.onAdFailedToLoad("-99", "", null)
            return
        }
        this.currentAd = adItem.copy()
        loadListener?.onAdImpressed(adItem)
        // A countdown is built only when waittime converts to a positive number. For example,
        // waittime 5 gives a 5000 ms countdown, while 0, a negative value or NaN gives none. It
        // runs in the activity's lifecycleScope, so activityRef must hold a FragmentActivity at
        // this point.
        val countTimeJob = channelConfig?.waittime?.let { waittime ->
            waittime.toDouble().takeUnless { it == 0.0 || !(it > 0.0) }
        }?.let { timeSecond ->
            countDownByFlow(
                (timeSecond * 1000).toLong(),
                (activityRef?.get() as FragmentActivity).lifecycleScope
            ) {
                // 时间到了 ，直接 加载下个广告
                scheduleRetry()
            }
        }
        // channel codes: 2 AdMob, 36 TopOn, 100/101 XY
        when (adItem.code) {
            2 -> {
                // 这现在 admob 暂时在这里区分处理
                val admobPreload = ModuleServiceMgr.getService(
                    IHomeService::class.java
                ).admobPreloadOpen(1)
                // The service flag for argument 1 picks the preload factory or the plain loader.
                // Both paths share the same callbacks and success handling.
                if (admobPreload) {
                    loadAdmobPreload(activity, adItem, index, countTimeJob)
                } else {
                    loadAdmob(activity, adItem, index, countTimeJob)
                }
            }
            36 -> {
                loadTopOn(activity, adItem, index, countTimeJob)
            }
            100, 101 -> {
                loadXyAd(activity, adItem, index, countTimeJob)
            }
            else -> {
                // An unhandled code gets no loader. The timer is cancelled and the next item is
                // tried straight away.
                countTimeJob?.cancel()
                scheduleRetry()
            }
        }
        // Called after the source load has been started.
        countTimeJob?.start()
    }

    /**
     * The callback forwards each lifecycle event to the client's callback. Impressions reset
     * AdStatusHolder and clicks mark it before forwarding. The reward lambda is empty, so on this
     * path the reward is dispatched by showAd's completion lambda.
     */
    private fun loadAdmob(activity: Activity?, adItem: AdItem, index: Int, countTimeJob: Job?) {
        val callback = object : AdLifecycleCallback() {
            override fun onAdLoaded(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdLoaded(adItem)
            }

            override fun onAdImpressed(adItem: AdItem?) {
                AdStatusHolder.resetStatus()
                this@RewardAdmobClient.callback?.onAdImpressed(adItem)
            }

            override fun onAdFailed(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailed(code)
            }

            override fun onAdClicked(adItem: AdItem) {
                AdStatusHolder.markEnabledCodeTwo()
                this@RewardAdmobClient.callback?.onAdClicked(adItem)
            }

            // The show-side events reach the caller's callback as well.
            override fun onAdOpened(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdOpened(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                this@RewardAdmobClient.callback?.onAdClosed(adItem)
            }

            override fun onAdFailedToShow(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailedToShow(code)
            }
        }
        val factory = AdMobRewardedLoader(
            callback,
            index,
        )
        factories.add(factory)
        factory.load(activity, adItem, loadListener, success = {
            loadAdmobSuccessHandler(countTimeJob, factory)
        }, fail = {
            onAdmobFailed(it, countTimeJob)
        }, reward = {})
    }

    /**
     * Clears loading, stops the countdown and posts the factory to liveAd from the activity's
     * scope. If the activity is gone or is not a FragmentActivity, nothing is posted and this
     * factory is never adopted. The job is kept so showAd or onDestroy can cancel it.
     */
    private fun loadAdmobSuccessHandler(countTimeJob: Job?, factory: AdMobRewardedLoader) {
        loading = false
        countTimeJob?.cancel()
        val activity = activityRef?.get()
        if (activity != null && activity is FragmentActivity) {
            jobs.add(activity.lifecycleScope.launch {
                liveAd?.postValue(factory)
            })
        }
    }

    /**
     * Routes the AdMob failure into the shared error path as a string.
     */
    private fun onAdmobFailed(error: Any?, countTimeJob: Job?) {
        handleLoadError(error.toString(), countTimeJob)
    }

    /**
     * Same flow as loadAdmob, but it builds the preload factory. The callbacks and success
     * handling match.
     */
    private fun loadAdmobPreload(
        activity: Activity?,
        adItem: AdItem,
        index: Int,
        countTimeJob: Job?
    ) {
        val admobPreloadCallback = object : AdLifecycleCallback() {
            override fun onAdLoaded(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdLoaded(adItem)
            }

            override fun onAdImpressed(adItem: AdItem?) {
                AdStatusHolder.resetStatus()
                this@RewardAdmobClient.callback?.onAdImpressed(adItem)
            }

            override fun onAdFailed(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailed(code)
            }

            override fun onAdClicked(adItem: AdItem) {
                AdStatusHolder.markEnabledCodeTwo()
                this@RewardAdmobClient.callback?.onAdClicked(adItem)
            }

            // The show-side events reach the caller's callback as well.
            override fun onAdOpened(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdOpened(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                this@RewardAdmobClient.callback?.onAdClosed(adItem)
            }

            override fun onAdFailedToShow(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailedToShow(code)
            }
        }
        val factory = RewardAdmobPreloadFactory(
            admobPreloadCallback,
            index,
        )
        factories.add(factory)
        factory.load(activity, adItem, loadListener,
            success = { loadAdmobPreloadSuccess(countTimeJob, factory) },
            fail = { onAdmobPreloadFailed(it, countTimeJob) },
            reward = {})
    }

    /**
     * Serves as TopOn's reward lambda and simply dispatches the reward.
     */
    private fun onAdDismissed() {
        dispatchRewarded()
    }

    private fun onAdmobPreloadFailed(error: Any?, countTimeJob: Job?) {
        handleLoadError(error.toString(), countTimeJob)
    }

    /**
     * Mirrors loadAdmobSuccessHandler for the preload factory.
     */
    private fun loadAdmobPreloadSuccess(countTimeJob: Job?, factory: RewardAdmobPreloadFactory) {
        loading = false
        countTimeJob?.cancel()
        val activity = activityRef?.get()
        if (activity != null && activity is FragmentActivity) {
            jobs.add(activity.lifecycleScope.launch {
                liveAd?.postValue(factory)
            })
        }
    }

    /**
     * Unlike the AdMob paths, the reward lambda given to the factory dispatches the reward itself
     * through onAdDismissed.
     */
    fun loadTopOn(activity: Activity?, adItem: AdItem, index: Int, countTimeJob: Job?) {
        val topOnCallback = object : AdLifecycleCallback() {
            override fun onAdLoaded(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdLoaded(adItem)
            }

            override fun onAdImpressed(adItem: AdItem?) {
                AdStatusHolder.resetStatus()
                this@RewardAdmobClient.callback?.onAdImpressed(adItem)
            }

            override fun onAdFailed(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailed(code)
            }

            override fun onAdClicked(adItem: AdItem) {
                AdStatusHolder.markEnabledCodeTwo()
                this@RewardAdmobClient.callback?.onAdClicked(adItem)
            }

            // The show-side events reach the caller's callback as well.
            override fun onAdOpened(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdOpened(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                this@RewardAdmobClient.callback?.onAdClosed(adItem)
            }

            override fun onAdFailedToShow(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailedToShow(code)
            }
        }
        val topOnRewardVideoAd = TopOnRewardVideoAd(
            topOnCallback,
            index,
        )
        factories.add(topOnRewardVideoAd)
        topOnRewardVideoAd.load(activity, adItem, loadListener, success = {
            loadTopOnSuccess(countTimeJob, topOnRewardVideoAd)
        }, fail = { onTopOnFailed(it, countTimeJob) }, reward = {
            onAdDismissed()
        })
    }

    private fun onTopOnFailed(error: Any?, countTimeJob: Job?) {
        handleLoadError(error.toString(), countTimeJob)
    }

    /**
     * Mirrors the AdMob success handler: it stops the countdown and posts the TopOn factory for
     * adoption.
     */
    private fun loadTopOnSuccess(countTimeJob: Job?, factory: TopOnRewardVideoAd) {
        loading = false
        countTimeJob?.cancel()
        val activity = activityRef?.get()
        if (activity != null && activity is FragmentActivity) {
            jobs.add(activity.lifecycleScope.launch {
                liveAd?.postValue(factory)
            })
        }
    }

    /**
     * Same pattern as loadTopOn: the reward lambda dispatches the reward through onAdClosed.
     */
    private fun loadXyAd(activity: Activity?, adItem: AdItem, index: Int, countTimeJob: Job?) {
        val xyRewardVideoCallback = object : AdLifecycleCallback() {
            override fun onAdLoaded(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdLoaded(adItem)
            }

            override fun onAdImpressed(adItem: AdItem?) {
                AdStatusHolder.resetStatus()
                this@RewardAdmobClient.callback?.onAdImpressed(adItem)
            }

            override fun onAdFailed(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailed(code)
            }

            override fun onAdClicked(adItem: AdItem) {
                AdStatusHolder.markEnabledCodeTwo()
                this@RewardAdmobClient.callback?.onAdClicked(adItem)
            }

            // The show-side events reach the caller's callback as well.
            override fun onAdOpened(adItem: AdItem) {
                this@RewardAdmobClient.callback?.onAdOpened(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                this@RewardAdmobClient.callback?.onAdClosed(adItem)
            }

            override fun onAdFailedToShow(code: Int) {
                this@RewardAdmobClient.callback?.onAdFailedToShow(code)
            }
        }
        val factory = XyRewardVideoAd(
            xyRewardVideoCallback,
            index,
        )
        factories.add(factory)
        factory.load(activity, adItem, loadListener, success = {
            loadXySuccessHandler(countTimeJob, factory)
        }, fail = { onXyAdFailed(it, countTimeJob) }, reward = {
            onAdClosed()
        })
    }

    private fun onAdClosed() {
        dispatchRewarded()
    }

    private fun onXyAdFailed(error: Any?, countTimeJob: Job?) {
        handleLoadError(error.toString(), countTimeJob)
    }

    /**
     * Mirrors the other success handlers for the XY factory.
     */
    private fun loadXySuccessHandler(countTimeJob: Job?, factory: XyRewardVideoAd) {
        loading = false
        countTimeJob?.cancel()
        val activity = activityRef?.get()
        if (activity != null && activity is FragmentActivity) {
            jobs.add(activity.lifecycleScope.launch {
                liveAd?.postValue(factory)
            })
        }
    }

    /**
     * Every load failure ends here. Codes pile up in errorCodes, and when their count equals the
     * matrix size and no ad has been shown, the joined list is reported and cleared with no retry,
     * which ends the chain. For example, with a matrix of 3 entries, the first two failures
     * schedule retries and the third reports all three codes.
     */
    private fun handleLoadError(errorCode: String, countTimeJob: Job?) {
        loading = false
        errorCodes.add(errorCode)
        val matrix = mixKeyMatrix
        if (matrix != null && errorCodes.size == matrix.size && !adShown) {
            loadListener?.onErrorCodeListReported(errorCodes.joinToStringOrNull())
            errorCodes.clear()
            return
        }
        // A finished countdown means no retry is scheduled here. If it finished by timing out, its
        // own callback has already called scheduleRetry.
        if (countTimeJob != null && countTimeJob.isCompleted) {
            return
        }
        countTimeJob?.cancel()
        scheduleRetry()
    }

    /**
     * Entering through loadAd always counts as a retry.
     */
    override fun loadAd(activity: Activity) {
        startLoad(activity, true)
    }

    /**
     * Releases the current factory and every tracked one, then drops the listeners and liveAd.
     * Setting adShown to true keeps a late failure from reporting the error list. Cancelling jobs
     * stops factory posts still queued.
     */
    override fun onDestroy() {
        super.onDestroy()
        loading = false
        currentFactory?.release()
        for (item in factories) {
            item.release()
        }
        factories.clear()
        liveAd = null
        this@RewardAdmobClient.callback = null
        loadListener = null
        adListener = null
        errorCodes.clear()
        adShown = true
        for (job in jobs) {
            job.cancel()
        }
        jobs.clear()
    }

    /**
     * When adListener is null the call only logs. The reward is not kept for later delivery.
     */
    fun dispatchRewarded() {
        Logger.d(TAG, "[loadAd] onUserEarnedReward  mOnAdListener is null ? ${adListener == null}")
        adListener?.let {
            Logger.d(TAG, "[loadAd] 回调 onAdRewarded")
            it.onAdRewarded()
        }
    }

    companion object {
        private const val TAG = " AbsAdmobClient"
    }
}
