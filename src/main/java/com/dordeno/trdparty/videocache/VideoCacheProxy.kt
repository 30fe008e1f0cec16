/*
 * Gives the process one shared entry point that owns a CacheServer and a PreCacheServer built on
 * top of it, and passes cache, listener and pre-cache calls on to them. initDefault or
 * initWithConfig must run first. Until then each passed-on call does nothing or returns null, and
 * getCachedUrl returns its input unchanged. Each init call replaces both servers with new ones.
 * schedulePeriodicCleanup works on its own, enqueuing a daily CacheCleanWorker with WorkManager.
 */
package com.dordeno.trdparty.videocache

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.dordeno.trdparty.videocache.precache.CacheCleanWorker
import com.dordeno.trdparty.videocache.precache.PreCacheConfig
import com.dordeno.trdparty.videocache.precache.PreCacheItem
import com.dordeno.trdparty.videocache.precache.PreCacheListener
import com.dordeno.trdparty.videocache.precache.PreCacheServer
import java.util.concurrent.TimeUnit

class VideoCacheProxy {

    private var proxyServer: CacheServer? = null
    private var preCacheServer: PreCacheServer? = null

    companion object {
        /**
         * The synchronized lazy creates the instance only once, even when several threads call
         * getInstance at the same moment.
         */
        private val instance: Lazy<VideoCacheProxy> = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) {
            VideoCacheProxy()
        }

        fun getInstance(): VideoCacheProxy {
            return instance.value
        }
    }

    fun addPreCacheItems(list: List<PreCacheItem>) {
        preCacheServer?.cacheVideo(list)
    }

    fun clearCache(resetUrlMap: Boolean) {
        proxyServer?.clearCache()
        preCacheServer?.clearCache(resetUrlMap)
    }

    fun getPreCacheConfig(): PreCacheConfig? =
        preCacheServer?.cacheConfig

    /**
     * Falls back to the given url when init has not run or the server returns null, so callers
     * always get a non-null string.
     */
    fun getCachedUrl(url: String): String =
        proxyServer?.getCachedUrl(url) ?: url

    fun initDefault(ctx: Context) {
        initWithConfig(ctx, PreCacheConfig())
    }


    fun initWithConfig(ctx: Context, config: PreCacheConfig) {
        proxyServer = CacheServer(ctx)
        // The pre-cache server is handed the proxy server created on the previous line, so the !!
        // cannot fail here.
        preCacheServer = PreCacheServer(proxyServer!!, config)
    }

    fun registerListener(cacheListener: CacheListener, url: String) {
        proxyServer?.registerListener(cacheListener, url)
    }

    /**
     * Turning pre-cache on also starts the cache list thread, while turning it off only clears the
     * flag. Before init, nothing happens.
     */
    fun setPreCacheEnabled(enable: Boolean) {
        getPreCacheConfig()?.let {
            it.enabled = enable
            if (enable) {
                preCacheServer?.startCacheListThread()
            }
        }
    }

    fun setPreCacheListener(listener: PreCacheListener) {
        preCacheServer?.setPreCacheListener(listener)
    }

    /**
     * Because of KEEP and the fixed unique name, calling this on every start leaves a job that is
     * already scheduled untouched instead of restarting its one-day period.
     */
    fun schedulePeriodicCleanup(context: Context) {
        // 创建一个WorkRequest，指定PeriodicWorkRequestBuilder构建的Worker类
        val periodicWorkRequest =
            PeriodicWorkRequestBuilder<CacheCleanWorker>(
                1, TimeUnit.DAYS, // 设置重复间隔 1天安排一次
                15, TimeUnit.MINUTES // 弹性区间 15分钟
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresDeviceIdle(true) // 在设备空闲时执行此任务
                        .build()
                )
                .build()

        // 将WorkRequest加入WorkManager调度器
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                "VideoCacheCleanupWorker",
                ExistingPeriodicWorkPolicy.KEEP, // 如果已存在，则保留原来的
                periodicWorkRequest
            )
    }

    fun unregisterListener(cacheListener: CacheListener, url: String) {
        proxyServer?.unregisterListener(cacheListener, url)
    }

}
