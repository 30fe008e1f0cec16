/*
 * Sets up the ad SDK's shared state. init stores the application context and at once sets the
 * rec-expose flag, the debug flag and the logger debug state. It then launches an IO coroutine
 * that may configure video pre-caching and then fetches the advertising ID. Because the fetch runs
 * in the background, adid keeps the placeholder until loadAdid succeeds, so callers should check
 * isAdidInvalid before using it.
 */
package com.dordeno.xiaoying.ads.xyads.ads

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.trdparty.videocache.precache.PreCacheConfig
import com.dordeno.xiaoying.ads.xyads.ads.common.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig

object XYAds {
    const val ZERO_ADID = "00000000-0000-0000-0000-000000000000"

    /**
     * init must set this before anything reads it, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext:Context

    var adid:String = ZERO_ADID
    var limitAdTracking:Boolean = false

    var isDebug = false

    var needCleanRecExpose = false

    fun init(ctx: Context, config: XYAdsConfig) {
        applicationContext = ctx.applicationContext

        GlobalScope.launch(Dispatchers.IO) {
            if(config.isPreCacheVideoEnabled()) {
                VideoCacheProxy.getInstance().initWithConfig(ctx, PreCacheConfig().apply {
                    enabled = true
                    taskCount = 2
                    // 2 * 1024 * 1024 = 2,097,152 bytes, which is 2 MiB.
                    cacheSize = 2 * 1024 * 1024L
                })

                VideoCacheProxy.getInstance().setPreCacheEnabled(true)
                VideoCacheProxy.getInstance().schedulePeriodicCleanup(ctx)
            }

            // load AD Id
            adid = loadAdid(ctx)
            // if failed to get AD id, then retry at most 3 times
            var retryTime = 0
            // Retries up to three times, waiting 500, 1000 and then 1500 ms, so 3 s in all; if
            // every try fails, adid stays the placeholder.
            while (isAdidInvalid() && retryTime < 3) {
                ++retryTime
                delay(500L * retryTime)
                adid = loadAdid(ctx)
            }
        }

        needCleanRecExpose = config.isCleanRecExposeNeeded()

        isDebug = config.isDebugMode()
        // debug logging follows the config
        setDebugMode(isDebug)
    }

    fun initWithDebug(ctx: Context ,isDebug: Boolean) {
        init(ctx, XYAdsConfig(isDebug))
    }

    fun isAdidInvalid(): Boolean {
        return adid.isNullOrEmpty() || adid == ZERO_ADID
    }

    suspend fun loadAdid(ctx: Context): String {
        return withContext(Dispatchers.IO) {
            var id = ZERO_ADID
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx)
                limitAdTracking = adInfo.isLimitAdTrackingEnabled
                // A thrown lookup or a null id returns the placeholder, which isAdidInvalid treats
                // as missing; limitAdTracking changes only when the lookup succeeds.
                id = adInfo.id ?: ZERO_ADID
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            id
        }
    }

    fun setDebugMode(isDebug: Boolean) {
        Logger.isDebug = isDebug
        LogConfig.isDebug = isDebug
    }

}
