package com.dordeno.trdparty.videocache

import android.content.Context
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The video cache on disk: one file per url, named by the url's MD5, in the app's cache folder.
 * It runs no local proxy, so a url is fetched from its source and only files already stored
 * count as cached.
 */
class CacheServer(context: Context) {

    private val cacheDir: File = File(context.applicationContext.cacheDir, "video-cache")

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<CacheListener>>()

    init {
        cacheDir.mkdirs()
    }

    private fun cacheFile(url: String): File = File(cacheDir, md5(url))

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * The address to read the url from: the cached file when there is one, else the url itself.
     */
    fun proxyUrl(url: String): String = getCachedUrl(url) ?: url

    fun getCachedUrl(url: String): String? {
        val file = cacheFile(url)
        return if (file.exists() && file.length() > 0) file.toURI().toString() else null
    }

    fun isCached(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val file = cacheFile(url)
        return file.exists() && file.length() > 0
    }

    /**
     * Bytes cached for the url; 0 when nothing is.
     */
    fun size(url: String?): Long {
        if (url.isNullOrEmpty()) return 0
        return cacheFile(url).length()
    }

    fun registerListener(listener: CacheListener, url: String) {
        listeners.getOrPut(url) { CopyOnWriteArrayList() }.add(listener)
        val file = cacheFile(url)
        if (file.exists() && file.length() > 0) {
            listener.onCacheAvailable(file, url, 100)
        }
    }

    fun unregisterListener(listener: CacheListener, url: String) {
        listeners[url]?.remove(listener)
    }

    fun clearCache() {
        cacheDir.listFiles()?.forEach { it.delete() }
    }
}
