/*
 * Serves as the base for a reward ad client that walks a matrix of ad levels, each holding one or
 * more ad items, and picks which item to request at the current level. Settings arrive through
 * initAd and configure, and listeners through the register methods. loadAd clears the level,
 * pending retries and the retry counter before a subclass's onLoad makes the actual request.
 * selectAd picks an item at currentLevel. scheduleRetry moves to the next level and posts a
 * delayed retryLoad on the main thread, which calls onLoad again. onDestroy drops the listeners,
 * pending posts and the activity reference.
 */
package com.dordeno.vivashow.lib.ad.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import annotations.ViewIdRef
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdStateListener
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntity
import com.dordeno.vivashow.lib.ad.utils.RetryCounter
import logging.Logger
import app.util.PreferenceUtils
import java.lang.ref.WeakReference

abstract class AbsRewardClient(context: Context? = null) : AdClient {
    companion object {

        const val LOG_TAG = "AbsAdmobClient"

        @JvmField
        @Volatile
        var initialized = false

        @JvmStatic
        fun retryLoad(client: AbsRewardClient) {
            doRetry(client)
        }

        @JvmStatic
        fun doRetry(client: AbsRewardClient) {
            // The attempt is counted before reloading; the activity may already be collected, so
            // onLoad can receive null along with the new level.
            client.retryTimer?.countRetry()
            client.onLoad(client.activityRef?.get(), client.currentLevel)
        }

    }

    /**
     * Supplies failWaitTime, which scheduleRetry uses as the delay before the next level is tried.
     */
    var channelConfig: BaseChannelAdConfig? = null

    var currentAd: AdItem? = null

    /**
     * Index into mixKeyMatrix; it is volatile so a change made on one thread is seen by the
     * main-thread retry.
     */
    @Volatile
    var currentLevel = 0

    var requestType = 1

    var activityRef: WeakReference<Activity>? = null

    @ViewIdRef
    protected var loadListener: AdLoadListener? = null

    @ViewIdRef
    protected var callback: AdLifecycleCallback? = null

    var mixKeyMatrix: List<MixKeyMatrixEntity>? = null

    /**
     * Also used as the preference key under which selectAd stores the first request start time.
     */
    var requestKey: String = ""

    private var retryTimer: RetryCounter? = null

    /**
     * Bound to the main looper, so every retry posted by scheduleRetry runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val pendingKeys: MutableList<String> = ArrayList()

    /** Error codes of the failed requests, gathered until they are reported together. */
    val errorCodes: MutableList<String> = ArrayList()

    override fun updateHashCode(
        hashCode: String,
    ) {
        this.requestKey = hashCode
    }


    override fun resetLevel() {
        currentLevel = 0
        // Passing null removes every pending retry, so a reset level is not overtaken by a delayed
        // retryLoad.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun initAd(
        config: BaseChannelAdConfig?,
        requestType: Int,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?,
    ) {
        // Delegates to the open configure method, so subclasses can extend setup in one place.
        configure(config, requestType, hashCode, adIds)
    }

    open fun configure(
        baseConfig: BaseChannelAdConfig?,
        requestType: Int,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?,
    ) {
        this.requestKey = hashCode
        this.mixKeyMatrix = adIds
        this.requestType = requestType
        channelConfig = baseConfig
    }

    override fun registerEventCallback(callback: AdLifecycleCallback?) {
        this.callback = callback
    }


    override fun registerStateListener(l: AdStateListener) {
    }

    override fun loadAd(activity: Activity?, retry: Boolean) = startLoad(activity, retry)

    /** A load from the caller; a client that needs only the activity overrides this. */
    open fun loadAd(activity: Activity) = startLoad(activity, false)

    /** The reward of a rewarded ad goes to [callback]. */
    open fun setOnAdListener(callback: AdLoadCallback) {}

    override fun setRewardListener(listener: (() -> Unit)?) =
        setOnAdListener(AdLoadCallback { listener?.invoke() })

    /** Drops back to the first level; a client clears its own load state too. */
    open fun reset() = resetLevel()

    /** Loads again after a failed show; the clients override this. */
    open fun retryLoad(activity: Activity?) {}

    open fun startLoad(activity: Activity?, isRetry: Boolean) {
        currentLevel = 0
        mainHandler.removeCallbacksAndMessages(null)
        // A fresh counter on each load keeps retries from an earlier load from counting against
        // this one.
        retryTimer = RetryCounter(0)
    }

    override fun getCurrentIndex(): AdItem? {
        return currentAd
    }

    override fun registerLoadListener(l: AdLoadListener?) {
        loadListener = l
    }

    override fun setSingleAdId(adId: String) {
        // Replaces the matrix with one level holding one item, so selectAd takes its single-item
        // path and isLastLevel is true at level 0 unless the ad is a banner.
        mixKeyMatrix = listOf(
            MixKeyMatrixEntity(
                listOf(AdItem(2, adId))
            )
        )
    }

    open fun onLoad(activity: Activity?, index: Int) = loadAdInternal(activity, index)

    /** Requests the ad of level [index]; the clients override this. */
    open fun loadAdInternal(activity: Activity?, index: Int) {}

    override fun isLastLevel(): Boolean {
        val mixKeyMatrix = mixKeyMatrix
        // With 3 levels, currentLevel 2 gives 3 >= 3, so it is the last level; a null matrix
        // counts as size 0 and always reads as last, and banner ads never do.
        return !isBannerAd() && (currentLevel + 1 >= (mixKeyMatrix?.size ?: 0))
    }

    override fun onDestroy() {
        retryTimer = null
        mainHandler.removeCallbacksAndMessages(null)
        callback = null
        loadListener = null
        // Clearing the weak reference as well as nulling it means no retry can reach the old
        // activity.
        activityRef?.clear()
        activityRef = null
    }

    fun advanceLevel() {
        currentLevel += 1
    }

    @Synchronized
    fun selectAd(): AdItem? {
        if (!mixKeyMatrix.isNullOrEmpty()) {
            if (mixKeyMatrix != null) {
                var currentAdKey: AdItem? = null
                //更新数据，记录开始请求广告的时间
                AppContextHolder.getInstance()
                var requestAdStartTime: Long
                // When the stored value is 0, the current time is saved under requestKey; later
                // calls with the same key reuse that first time, which the fallback selection
                // below depends on.
                PreferenceUtils.getLong(requestKey, 0).also {
                    requestAdStartTime = if (it == 0L) {
                        System.currentTimeMillis()
                            .also { startTime ->
                                val context: Context? = AppContextHolder.context
                                PreferenceUtils.putLong(requestKey, startTime)
                            }
                    } else {
                        it
                    }
                }
                // A level with exactly one item returns it straight away, tagged with the level as
                // adhierarchy, and skips index selection.
                if (mixKeyMatrix!![currentLevel].ad?.size == 1) {
                    Logger.debug(
                        LOG_TAG,
                        "getCurrentAdKey Size   ==== return ${
                            mixKeyMatrix!![currentLevel]
                        }  $requestKey  $currentLevel"
                    )
                    Logger.debug(
                        LOG_TAG,
                        "getCurrentAdKey Random Index  0  level $currentLevel   $requestKey  ${
                            mixKeyMatrix!![currentLevel].ad?.get(
                                0
                            )
                        }"
                    )
                    currentAdKey = mixKeyMatrix!![currentLevel].ad?.get(0)?.apply { adhierarchy = currentLevel }
                    return currentAdKey
                }
                var idx = 0
                while (mixKeyMatrix!![currentLevel] == null) {
                    if (currentLevel >= mixKeyMatrix!!.size) {
                        currentLevel %= mixKeyMatrix!!.size
                        return null
                    }
                    advanceLevel()
                }
                Logger.debug(
                    LOG_TAG,
                    "current level = $currentLevel requestType = ${mixKeyMatrix!![currentLevel].requestType}"
                )
                // requestType 2 picks a uniformly random index, 1 picks by weight, and any other
                // type uses the stored start time modulo the item count; for example, 1005 with 4
                // items gives index 1, and it stays the same for as long as that key is kept.
                idx = if (mixKeyMatrix!![currentLevel].requestType == 2)
                    (0 until (mixKeyMatrix!![currentLevel].ad?.size ?: 0)).random()
                else if (mixKeyMatrix!![currentLevel].requestType == 1) {
                    // Each item gets a half-open range sized by its percentage: weights 20, 30 and
                    // 50 give [0,20), [20,50) and [50,100), so a roll of 35 selects index 1.
                    var countPercentage = 0 //权重累加，一共多少权重
                    //权重生成随机数区间
                    val rangeList = mixKeyMatrix!![currentLevel].ad?.mapIndexed { index, adItem ->
                        val min = countPercentage //总和
                        countPercentage += adItem.percentage
                        val max = countPercentage //总和
                        Triple(index, min, max)
                    }
                    //随机数落在区间就选中，每次都在随机总权重内随机
                    val randomResult = if (countPercentage > 0) (0 until countPercentage).random() else -1
                    Logger.debug(
                        LOG_TAG,
                        "current level = $currentLevel PERCENTAGE countPercentage = $countPercentage randomResult = $randomResult"
                    )
                    // The first range containing the roll supplies the index; 0 is used when the
                    // level has no item list or no range holds the roll.
                    rangeList?.firstOrNull { randomResult in it.second until it.third }?.first ?: 0
                } else {
                    (requestAdStartTime % (mixKeyMatrix!![currentLevel].ad?.size ?: 0)).toInt()
                }
                currentAdKey = mixKeyMatrix!![currentLevel].ad?.get(idx)
                Logger.debug(
                    LOG_TAG,
                    "getCurrentAdKey Size   ==== return ${
                        mixKeyMatrix!![currentLevel]
                    }  $requestKey  $currentLevel"
                )
                Logger.debug(
                    LOG_TAG,
                    "getCurrentAdKey Random Index  $idx  level $currentLevel   $requestKey  $currentAdKey"
                )
                if (currentLevel >= mixKeyMatrix!!.size) {
                    currentLevel = 0
                }
                // The chosen item is tagged with the level it came from, so callers can tell which
                // tier served the ad.
                return currentAdKey?.apply { adhierarchy = currentLevel }
            } else {
                Logger.debug(
                    LOG_TAG,
                    "getCurrentAdKey   ==== return   $requestKey  ${mixKeyMatrix!![0]?.ad?.get(0)}"
                )
                return mixKeyMatrix!![0].ad?.get(0)?.apply { adhierarchy = currentLevel }
            }
        }
        return null
    }


    @Synchronized
    fun scheduleRetry() {
        retryTimer?.let {
            if (it.canRetry()) {
                val matrix = mixKeyMatrix

                // No further retry once the last level has been reached
                if (matrix != null && currentLevel + 1 == matrix.size) {
                    return
                }
                advanceLevel()
                // The delay is failWaitTime in seconds, converted to milliseconds: 2 gives 2000
                // ms, and a missing config gives 0.1, which is 100 ms.
                mainHandler.postDelayed(
                    { retryLoad(this) },
                    ((channelConfig?.failWaitTime?.toDouble() ?: 0.1) * 1000).toLong()
                )
            }
        }
    }


}
