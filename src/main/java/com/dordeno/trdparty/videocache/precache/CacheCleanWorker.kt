package com.dordeno.trdparty.videocache.precache

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dordeno.trdparty.videocache.VideoCacheProxy

/**
 * The daily cleanup of the video cache, scheduled by VideoCacheProxy.
 */
class CacheCleanWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        VideoCacheProxy.getInstance().clearCache(false)
        return Result.success()
    }
}
