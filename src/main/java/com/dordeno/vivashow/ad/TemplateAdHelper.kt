/*
 * Decides whether a template list shows ads for one tag, and at which list positions. Lazy
 * properties pick the list or wheel ad config by fromSource, with a default when absent. They find
 * the group whose groupId equals tagId and parse its comma-separated positions. shouldShowAds
 * checks, in order, that ads are on, that the ad type is 1 or 5, that the install is past the
 * new-user hours, and that positions remain. getSegmentedPositions applies the adSegmentation cut
 * once the install is older than hourAdSegmentation.
 */
package com.dordeno.vivashow.ad

import appcontext.AppContextHolder
import com.dordeno.vivashow.config.TemplateListAdConfig
import com.dordeno.vivashow.utils.DateUtils2
import app.util.AppInfo
import app.util.BuildFlags

/**
 * 模板列表广告帮助类
 */
class TemplateAdHelper(private val tagId: Long, private val fromSource: Int = 0) {

    private val allConfig: AdAllConfig? by lazy { AdConfigMgr.getAdAllConfig() }

    /**
     * fromSource 0 selects templateListAdConfig and any other value selects the wheel config. Both
     * build types pick the same way.
     */
    private val listAdConfig: TemplateListAdConfig by lazy {
        val config = if (BuildFlags.isDebugEnv || BuildFlags.isTestEnv) {
            if (fromSource == 0) allConfig?.adConfig?.templateListAdConfig
            else allConfig?.adConfig?.templateWheelListAdConfig
        } else {
            if (fromSource == 0) allConfig?.adConfig?.templateListAdConfig
            else allConfig?.adConfig?.templateWheelListAdConfig
        }
        config ?: TemplateListAdConfig()
    }

    private val groupConfig: TemplateListAdConfig.GroupAdConfig? by lazy {
        // No group matching tagId leaves positions null, which makes shouldShowAds return false.
        listAdConfig.groupAdConfigList.firstOrNull { tagId == it.groupId }
    }

    // 解析失败的位置按 2 处理
    private val adPositions: List<Int>? by lazy {
        // Example: "2,x,7" gives [2, 2, 7]; " 3" also becomes 2, because toInt rejects spaces.
        groupConfig?.adPosition?.split(",")?.map {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                2
            }
        }?.toList()
    }

    /**
     * Read once per instance and used as the base for all the hour checks below.
     */
    private val installTime: Long by lazy {
        AppInfo.getFirstInstallTime(AppContextHolder.getAppContext(), AppContextHolder.appContext.packageName)
    }

    fun getAdStartPosition(): Int {
        // Non-positive config values fall back to start 3 and interval 5.
        if (listAdConfig.adStartPos <= 0) {
            return 3
        }
        return listAdConfig.adStartPos
    }

    fun getAdInterval(): Int {
        if (listAdConfig.adInterval <= 0) {
            return 5
        }
        return listAdConfig.adInterval
    }

    fun shouldShowAds(): Boolean {
        if (!listAdConfig.isOpen) {
            return false
        }
        if (listAdConfig.adType != 1 && listAdConfig.adType != 5) {
            return false
        }
        if (isNewUserProtected(listAdConfig.hourNewUserProtection)) {
            return false
        }
        var adhelper = getSegmentedPositions()
        if (adhelper.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun getAdType(): Int? = listAdConfig.adType

    /**
     * Example: positions [2, 5, 9], adSegmentation 6, install 48 hours ago, hourAdSegmentation 24
     * gives [2, 5]. If the first check finds the install still inside the window, needSegmentCheck
     * stays false and full positions are returned for this instance's life.
     */
    fun getSegmentedPositions(): List<Int>? {
        if (needSegmentCheck) {
            needSegmentCheck = isDurationExceeded(listAdConfig.hourAdSegmentation)
        }
        if (needSegmentCheck) {
            return adPositions?.filter {
                it < listAdConfig.adSegmentation
            }
        } else {
            return adPositions
        }
    }

    fun isDurationExceeded(durationHour: Int): Boolean {
        return !DateUtils2.isWithinHours(installTime, durationHour)
    }

    fun isNewUserProtected(newUserHour: Int): Boolean {
        return DateUtils2.isWithinHours(installTime, newUserHour)
    }

    fun getTemplateConfig(): TemplateListAdConfig = listAdConfig

    private var needSegmentCheck = true

    fun getUserRequestMode() = listAdConfig.userRequestMode
}
