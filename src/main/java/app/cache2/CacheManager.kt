/*
 * Chooses, per request, whether a value comes from a shared in-memory map, a file cache or the
 * wrapped network source, all keyed by the CacheModel's cacheKey. cacheRequest checks the
 * strategy, then memory, then the file's age against cacheTime, then network availability. File
 * results are copied into memoryCache. Network results are put in memoryCache, saved to a file,
 * and their time stamp is updated. Both paths attach error consumers that do nothing.
 */
package app.cache2

import android.accounts.NetworkErrorException
import com.dordeno.mobile.component.filecache.FileCache
import com.dordeno.mobile.component.utils.KeyUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.platform.cache.CacheStrategy
import http.core.HttpCoreFacade
import io.reactivex.internal.functions.Functions
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import os.z_2
import us.g_2

object CacheManager {

    private const val CACHE_DIR = "config/cache"

    private val memoryCache = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun <T> z_2<T>.cacheRequest(cacheModel: CacheModel<T>?): z_2<T> {
        val httpCache = HttpCoreFacade.getNetworkState()
        // A null model or REFRESH skips every lookup; with a null model HttpStoreConsumer returns
        // early, so nothing is stored.
        if (cacheModel == null || cacheModel.strategy == CacheStrategy.REFRESH) {
            return fetchFromNetwork(this, httpCache, cacheModel)
        }
        val key = cacheModel.cacheKey
        val memoryValue = memoryCache[key] as? T
        // SKIP_MEMORY ignores a memory hit but still allows the file lookup below.
        val hasMemoryCache = cacheModel.strategy != CacheStrategy.SKIP_MEMORY && memoryValue != null
        if (hasMemoryCache) {
            return z_2.j3(memoryValue)
        }
        val cacheTime = httpCache.getLastCacheTime(key)
        val currentTimeMillis = System.currentTimeMillis()
        // Example: with the default cacheTime of 1,800,000 ms, a time stamp 600,000 ms old is
        // fresh and read from disk; one 1,900,000 ms old falls through to the network check.
        if (currentTimeMillis - cacheTime < cacheModel.cacheTime) {
            return loadFromFile(cacheModel)
        }
        // When offline, only NO_NETWORK_NOT_EXPIRE falls back to the stale file; any other
        // strategy gets a NetworkErrorException.
        return when {
            NetworkUtils.isNetworkAvailable(false) -> fetchFromNetwork(this, httpCache, cacheModel)
            !NetworkUtils.isNetworkAvailable(false) && cacheModel.strategy == CacheStrategy.NO_NETWORK_NOT_EXPIRE -> loadFromFile(cacheModel)
            else -> z_2.c2(NetworkErrorException("no network"))
        }
    }

    private fun <T> loadFromFile(model: CacheModel<T>): z_2<T> {
        val fileCache2 = buildFileCache2(model)
        return fileCache2.cache
            .S1(MemoryStoreConsumer(model), Functions.d, Functions.c, Functions.c)
            .T1(LocalErrorConsumer)
    }

    private fun <T> fetchFromNetwork(
        source: z_2<T>,
        httpCache: HttpCache,
        cacheModel: CacheModel<T>?
    ): z_2<T> = source.S1(
        HttpStoreConsumer(cacheModel, httpCache),
        Functions.d,
        Functions.c,
        Functions.c
    ).T1(RemoteErrorConsumer)


    private fun <T> buildFileCache2(model: CacheModel<T>): FileCache<T> {
        // A blank cachePath keeps files directly in config/cache; cachePath "user" gives
        // config/cache plus the separator plus "user".
        val cacheKey = KeyUtils.toFileName(model.cacheKey)
        return FileCache.Builder(HttpCoreFacade.getContext(), cacheKey, model.clazz).run {
            setDir(
                FileCache.PathType.Inner,
                "$CACHE_DIR${if (model.cachePath.isBlank()) "" else "${File.separator}${model.cachePath}"}"
            )
            if (model.compress) {
                compressEnabled = true
            }
            build()
        }
    }

    private object RemoteErrorConsumer : g_2<Throwable> {
        override fun accept(t: Throwable?) {
            // errors are ignored
        }
    }

    private object LocalErrorConsumer : g_2<Throwable> {
        override fun accept(t: Throwable?) {
            // errors are ignored
        }

    }

    /**
     * Stores a network result in memory first, then on disk.
     */
    private class HttpStoreConsumer<T>(
        private val cacheModel: CacheModel<T>?,
        private val httpCache: HttpCache
    ) : g_2<T> {
        override fun accept(t: T?) {
            if (t == null) return
            val model = cacheModel ?: return
            memoryCache[model.cacheKey] = t
            writeToCache(model, httpCache, t)
        }
    }

    /**
     * Fills memory only, because the value was just read from the file.
     */
    private class MemoryStoreConsumer<T>(private val cacheModel: CacheModel<T>) : g_2<T> {
        override fun accept(t: T?) {
            if (t == null) return
            memoryCache[cacheModel.cacheKey] = t
        }
    }

    private fun <T> writeToCache(
        cacheModel: CacheModel<T>,
        httpCache: HttpCache,
        t: T
    ) {
        if (t == null) return
        // The time stamp is updated only after save returns, so a save that throws keeps the old
        // age.
        val fileCache2 = buildFileCache2(cacheModel)
        fileCache2.save(t)
        httpCache.updateCacheTime(cacheModel.cacheKey)
    }

}
