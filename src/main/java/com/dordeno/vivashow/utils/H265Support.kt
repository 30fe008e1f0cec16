/*
 * Chooses which video URL of a template to play: H.265, H.264 or the plain preview. The choice
 * depends on a remote config switch, the API level and the device's decoders, and the class can
 * also report H.265 support as an event. Both flags are computed lazily once per process, so
 * isHardwareFlagSet and isHevcFlagSet miss later config or codec changes. isH265SwitchOn and
 * isHevcDecoderAvailable check again on every call. pickVideoUrl and pickVideoUrlType use the same
 * conditions and must stay in step.
 */
package com.dordeno.vivashow.utils

import android.media.MediaCodecList
import android.os.Build
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.mobile.component.utils.JsonParseUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import config.ConfigCenter
import logging.Logger
import java.util.HashMap

/**
 * open 允许使用h265
 * 默认，不允许
 *
 */
object H265Support {

    private val hardwareDecodeFlag = lazy(fun(): Boolean {
        return isH265SwitchOn()
    })

    private val hevcDecoderFlag = lazy(fun(): Boolean {
        return hasHevcCodec()
    })

    fun isHardwareFlagSet(): Boolean = hardwareDecodeFlag.value

    fun isHevcFlagSet(): Boolean = hevcDecoderFlag.value

    private fun hasHevcCodec(): Boolean {
        val allowedHevcCodecs: Set<String> = setOf(
            "OMX.allwinner.video.decoder.hevc",
            "c2.qti.hevc.decoder.low_latency",
            "OMX.Exynos.hevc.dec",
            "OMX.hisi.video.decoder.hevc",
            "OMX.qcom.video.decoder.hevc",
            "OMX.qcom.video.decoder.hevc.low_latency",
            "OMX.rk.video_decoder.hevc",
            "OMX.sprd.hevc.decoder",
            "c2.dolby.decoder.hevc",
            "c2.mtk.hevc.decoder",
            "c2.qti.hevc.decoder",
            "c2.exynos.hevc.decoder"
        )

        // A codec counts only if it is a decoder and its exact name is in the allowlist.
        return MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { codec ->
            codec.isEncoder.not()
                    && codec.name.contains("hevc")
                    && allowedHevcCodecs.contains(codec.name)
        }
    }

    fun isH265SwitchOn(): Boolean {
        val switchKey = when {
            BuildFlags.isDebugBuild -> "debug_h265_switch"
            BuildFlags.isTestBuild -> "debug_h265_switch"
            else -> "RELEASE_H265_SWITCH"
        }
        // A missing value does not match, so the switch is off unless the config says "open" in
        // any letter case.
        return "open".equals(ConfigCenter.getInstance().getString(switchKey), ignoreCase = true)
    }

    fun isHevcDecoderAvailable(): Boolean {
        return hasHevcCodec()
    }

    fun isH265Usable(): Boolean {
        // From Android Q on, HevcSupportChecker decides. Below Q, the pick methods use the codec
        // allowlist flag instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && HevcSupportChecker.isSupported()
    }

    @JvmStatic
    fun pickVideoUrl(data: VidTemplate): String? {
        // With the switch off, the preview URL is returned without reading templateExtend.
        if (!isHardwareFlagSet()) return data.previewurl
        val h264Url = parseExtendValue(data.templateExtend, "h264")

        val h265Url = parseExtendValue(data.templateExtend, "h265")
        // Example: on SDK 28 with both URLs set, an allowlisted decoder gives h265 and none gives
        // h264. With h265 set but unusable and h264 empty, the result is previewurl.
        if (h265Url.isNotEmpty()){
            if (isH265Usable() || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && h265Url.isNotEmpty() &&  isHevcFlagSet())){
                Logger.debug("video_url h265Url:", h265Url)
                return h265Url
            } else if (h264Url.isNotEmpty()) {
                Logger.debug("video_url h264Url:", h264Url)
                return h264Url
            }
        } else if (h264Url.isNotEmpty()){
            Logger.debug("video_url h264Url:", h264Url)
            return h264Url
        }
        Logger.debug("video_url previewurl:", data.previewurl)
        return data.previewurl
    }

    /**
     * 获取对应视频链接的类型
     */
    @JvmStatic
    fun pickVideoUrlType(data: VidTemplate): String? {
        if (!isHardwareFlagSet()) return "previewurl"
        val h264Url = parseExtendValue(data.templateExtend, "h264")

        val h265Url = parseExtendValue(data.templateExtend, "h265")
        // Same condition as pickVideoUrl, so the label matches the URL it would return for the
        // same template and state.
        if (h265Url.isNotEmpty() && (isH265Usable() || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && h265Url.isNotEmpty() &&  isHevcFlagSet()))){
            return "h265"
        }else if (h264Url.isNotEmpty()) {
            return "h264"
        }
        return "previewurl"
    }

    @JvmStatic
    private fun parseExtendValue(extend: String?, key: String?): String {
        // Both URLs sit in a JSON object stored under "previewUrl42" in templateExtend, keyed
        // "h264" and "h265". An empty result counts as absent.
        return JsonParseUtils.parseString(JsonParseUtils.parseString(extend, "previewUrl42"), key)
    }

    fun reportH265Support() {
        val now = System.currentTimeMillis()
        val pref = PreferenceUtils.getPreferences("H265_REPORT_TIME")
        val last = pref.getLong("H265_REPORT_TIME", 0)
        // Returns early only when the stored time is later than now. Otherwise it reports and
        // stores now, so the preference keeps the time of the last report.
        if (now < last) return
        val map = HashMap<String, String>()
        map["support"] = if (isH265Usable()) "true" else "false"
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Dev_Support_H265_Decoder", map)
        pref.putLong("H265_REPORT_TIME", now)
    }

}
