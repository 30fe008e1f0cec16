/*
 * Keeps persistent show counts and last-shown times for two guides, a general one and a click
 * guide, in preferences. Each record call stamps the current time and increments its count. Each
 * should-show check allows display once the interval has passed since the last stamp and the guide
 * has been shown fewer than 4 times.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import kotlin.math.abs
import app.util.BuildFlags
import app.util.PreferenceUtils

object GuideStore {

    const val lastGuideTimeKey = "spkey_last_show_gt_v133"
    const val guideShowCountKey = "spkey_show_g_times_v133"
    /**
     * 9 hours in release builds; debugIntervalMillis, 3 minutes, replaces it in debug builds.
     */
    const val normalIntervalMillis = 9 * 60 * 60 * 1000L

    const val debugIntervalMillis = 3 * 60 * 1000L


    fun recordGuideShown() {
        val now = System.currentTimeMillis()
        PreferenceUtils.forKey(lastGuideTimeKey).putLong(lastGuideTimeKey, now)
        val oldCount = PreferenceUtils.forKey(guideShowCountKey).getInt(guideShowCountKey, 0)
        PreferenceUtils.forKey(guideShowCountKey).putInt(guideShowCountKey, oldCount + 1)
    }

    fun getLastGuideTime(): Long {
        return PreferenceUtils.forKey(lastGuideTimeKey).getLong(lastGuideTimeKey, 0L)
    }

    fun getGuideShowCount(): Int {
        return PreferenceUtils.forKey(guideShowCountKey).getInt(guideShowCountKey, 0)
    }


    fun shouldShowGuide(): Boolean {
        val intervalMillis = if (BuildFlags.isDebug) debugIntervalMillis else normalIntervalMillis
        // abs makes a clock set backwards still count as elapsed time; a guide never shown reads
        // time 0 and count 0, so it shows at once.
        return abs(System.currentTimeMillis() - getLastGuideTime()) > intervalMillis && getGuideShowCount() < 4
    }

    const val needClickGuideKey = "need_show_click_guide_v133"
    const val lastClickGuideTimeKey = "last_show_click_guide_time_v133"

    fun recordClickGuideShown() {
        val now = System.currentTimeMillis()
        PreferenceUtils.forKey(lastClickGuideTimeKey).putLong(lastClickGuideTimeKey, now)
        // needClickGuideKey holds the click-guide show count that shouldShowClickGuide compares
        // with 4.
        val oldCount = PreferenceUtils.forKey(needClickGuideKey).getInt(needClickGuideKey, 0)
        PreferenceUtils.forKey(needClickGuideKey).putInt(needClickGuideKey, oldCount + 1)
    }

    fun getClickGuideShowCount(): Int {
        return PreferenceUtils.forKey(needClickGuideKey).getInt(needClickGuideKey, 0)
    }

    fun getLastClickGuideTime(): Long {
        return PreferenceUtils.forKey(lastClickGuideTimeKey).getLong(lastClickGuideTimeKey, 0L)
    }
    fun shouldShowClickGuide(): Boolean {
        val intervalMillis = if (BuildFlags.isDebug) debugIntervalMillis else normalIntervalMillis
        return abs(System.currentTimeMillis() - getLastClickGuideTime()) > intervalMillis && getClickGuideShowCount() < 4
    }
}
