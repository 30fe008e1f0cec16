package com.dordeno.vivashow.utils

import android.media.MediaCodecList
import android.os.Build

/**
 * Whether this device decodes HEVC (H.265) video in hardware.
 */
object HevcSupportChecker {

    /** True when a hardware-accelerated HEVC decoder is listed (Android Q and later). */
    @JvmStatic
    fun isSupported(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        return try {
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { codec ->
                !codec.isEncoder && codec.isHardwareAccelerated &&
                    codec.supportedTypes.any { it.equals("video/hevc", ignoreCase = true) }
            }
        } catch (e: Exception) {
            false
        }
    }
}
