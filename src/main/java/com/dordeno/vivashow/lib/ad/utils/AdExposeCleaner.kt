/*
 * Answers, once per ad position, whether its ad view may be cleaned, combining a per-position
 * memory with a remote switch chosen by build flags.
 */
package com.dordeno.vivashow.lib.ad.utils

import app.util.BuildFlags
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IBaseDeviceClassService

/**
 * 广告曝光清理工具：用于每个广告位仅首次曝光后，两秒后清理广告的view
 */
object AdExposeCleaner {

    /**
     * 每个posId，仅第一次曝光时两秒后清理广告的view
     */
    const val EXPOSE_CLEAN_DELAY_MS = 2000L

    private val exposedPositions = HashSet<Int>()

    /**
     * 当前广告位是否可以清理广告的View。首次且远程配置开启时为true，后续为false
     */
    fun shouldCleanExpose(adPosition: Int): Boolean {
        // Only the exact string true counts; a missing service gives false.
        val shouldClean = exposedPositions.contains(adPosition).not()
            && ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)?.getRemoteString(
                if (BuildFlags.debugMode || BuildFlags.testMode) {
                    "debug_ad_rec_clean_expose_config"
                } else {
                    "RELEASE_AD_REC_CLEAN_EXPOSE_CONFIG"
                }
            ) == "true"
        // Recorded even when false, so a later call for this position returns false.
        exposedPositions.add(adPosition)
        return shouldClean
    }
}
