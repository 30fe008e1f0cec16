/*
 * Pre-fetches video data through the local proxy of a CacheServer so the cache fills before
 * playback. cacheVideo filters items and sends them to a bounded channel. The loop started by
 * startCacheListThread takes items from that channel and runs cacheUrl for each in its own
 * coroutine. cacheUrl requests the proxy URL and reads the body, counting bytes up to a limit. The
 * cachingInfos map, keyed by video URL, is shared by all of these to skip items already in flight
 * and to throttle the loop. Nothing queued is fetched until startCacheListThread has been called.
 */
package com.dordeno.trdparty.videocache.precache

import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.dordeno.trdparty.videocache.CacheServer
import httpclient.HttpClientProvider
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import okhttp3.Call
import okhttp3.Request

class PreCacheServer(private val cacheServer: CacheServer,
                     val cacheConfig: PreCacheConfig) {
    /**
     * When the channel already holds capacity() items, a send drops the oldest queued item instead
     * of suspending, so the send in cacheVideo never waits.
     */
    private val infoChannel =
            Channel<PreCacheItem>(cacheConfig.capacity(), BufferOverflow.DROP_OLDEST)
    /**
     * Filled and emptied by cacheUrl, emptied by clearCache, and read by cacheVideo and by the
     * throttle loop.
     */
    private val cachingInfos = ConcurrentHashMap<String, PreCacheItem>()
    private var listener: PreCacheListener? = null
    private var started = false

    fun setPreCacheListener(listener: PreCacheListener?) {
        this.listener = listener
    }

    private suspend fun cacheUrl(info: PreCacheItem) {
        withContext(Dispatchers.IO) {
            // The config is checked again at fetch time, so an item queued while it was enabled is
            // dropped if isEnabled() now returns false.
            if (!cacheConfig.isEnabled()) {
                return@withContext
            }
            if (shouldSkipCache(info.videoUrl)) {
                return@withContext
            }
            val proxyUrl = cacheServer.proxyUrl(info.videoUrl)
            // Only a non-empty proxy URL starting with "http" is fetched; any other result returns
            // without calling the listener.
            if (!TextUtils.isEmpty(proxyUrl) && proxyUrl.startsWith("http")) {
                try {
                    listener?.onCacheStart(info)
                    // The item is registered before the request so that the throttle and
                    // cacheVideo see it while it is in flight; the finally block removes it on
                    // every outcome.
                    cachingInfos[info.videoUrl] = info
                    val call: Call?
                    val url: URL
                    // A 4 KB scratch buffer that each read overwrites; only the running byte count
                    // in p is used.
                    val bytes = ByteArray(1024 * 4)
                    var p = 0L
                    var size = -1L
                    val builder = HttpClientProvider.getInstance().getBuilder()
                    // With an OkHttp builder, both the connect and read timeouts are 3 s; the
                    // fallback HttpURLConnection sets only a 3 s connect timeout.
                    if (builder != null) {
                        builder.connectTimeout(
                                3000L,
                                TimeUnit.MILLISECONDS
                        )
                        builder.readTimeout(
                                3000L,
                                TimeUnit.MILLISECONDS
                        )
                        val request = Request.Builder()
                                .url(proxyUrl)
                                .get()
                                .header("Range", "bytes=0-")
                                .build()
                        val client = builder.build()
                        call = client.newCall(request)
                        FirebasePerfOkHttpClient.execute(call).use { response ->
                        val cl = response.header("Content-Length")
                        // The Content-Length header, or -1 when it is missing, is combined with
                        // the item's own size by CacheSizeUtil.limit.
                        size = CacheSizeUtil.limit(cl?.toLong() ?: -1L, info.size)
                        val ins: InputStream = response.body!!.byteStream()
                        var len = 0
                        // The read happens before p is compared. For example, with size 10000,
                        // reads of 4096, 4096 and 1808 bytes give p = 10000, and the next check
                        // stops the loop.
                        while ({
                                    len = ins.read(bytes); len
                                }() != -1
                                && p < size) {
                            p += len
                        }
                        }
                    } else {
                        url = URL(proxyUrl)
                        val conn =
                                FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                        try {
                        conn.requestMethod = "GET"
                        conn.connectTimeout = 3000
                        conn.setRequestProperty("Range", "bytes=0-")
                        conn.getHeaderField("Range")
                        val cl = conn.getHeaderField("Content-Length")
                        size = CacheSizeUtil.limit(cl?.toLong() ?: -1L, info.size)
                        conn.responseCode
                        val ins: InputStream = conn.inputStream
                        var len = 0
                        while ({
                                    len = ins.read(bytes); len
                                }() != -1
                                && p < size) {
                            p += len
                        }
                        } finally {
                            // The connection is released even when reading throws.
                            conn.disconnect()
                        }
                    }
                } catch (e: Exception) {
                    // Failures are only printed, and onCacheEnd still fires in the finally block.
                    e.printStackTrace()
                } finally {
                    listener?.onCacheEnd(info)
                    cachingInfos.remove(info.videoUrl)
                }
            }
        }
    }

    /**
     * Returns at once; filtering and sending run in a coroutine, and onCacheAdded receives only
     * the items that were sent.
     */
    fun cacheVideo(infos: List<PreCacheItem>) {
        if (!cacheConfig.isEnabled()) {
            return
        }
        GlobalScope.launch {
            val addedSourceInfoList = ArrayList<PreCacheItem>()
            infos.forEach { info ->
                val isCaching = cachingInfos.containsKey(info.videoUrl)
                if (!isCaching && !shouldSkipCache(info.videoUrl)) {
                    infoChannel.send(info)
                    addedSourceInfoList.add(info)
                }
            }
            if (addedSourceInfoList.isNotEmpty()) {
                listener?.onCacheAdded(addedSourceInfoList)
            }
        }
    }


    /**
     * Skips a URL that cacheServer reports as cached, or whose cached size is strictly greater
     * than maxSize().
     */
    fun shouldSkipCache(url: String?): Boolean {
        var shouldSkip = cacheServer.isCached(url)
        if (!shouldSkip) {
            val cacheSize = cacheServer.size(url)
            shouldSkip = cacheSize > cacheConfig.maxSize()
        }
        return shouldSkip
    }

    /**
     * The loop starts once per instance; later calls return without effect.
     */
    fun startCacheListThread() {
        if (started) {
            return
        }
        started = true
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Waits in 500 ms steps while more than capacity() fetches are in flight. With
                // capacity 3, the loop waits at 4 and takes the next item at 3.
                while (cachingInfos.size > cacheConfig.capacity()) {
                    delay(500)
                }
                var req = infoChannel.receive()
                while (true) {
                    // capture the current item, not the variable that is reassigned below
                    val info = req
                    // Each fetch runs concurrently as a child of this launch. The outer loop never
                    // exits, so the launch stays active.
                    async {
                        cacheUrl(info)
                    }.start()
                    while (cachingInfos.size > cacheConfig.capacity()) {
                        delay(500)
                    }
                    req = infoChannel.receive()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    fun clearCache(clearUrlMap: Boolean) {
        // Acts only when the config is enabled, a listener is set and something is in flight. It
        // empties the map but does not stop running fetches.
        if (cacheConfig.isEnabled() && listener != null && !cachingInfos.isEmpty()) {
            listener!!.onCacheClear()
            cachingInfos.clear()
        }
    }
}
