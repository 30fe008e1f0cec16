package config

import app.util.PreferenceUtils
import com.dordeno.vivashow.config.AdSettings

/**
 * The feedback state the settings module keeps: the last "new reply" flag of the feedback system
 * and the red tips (by step; step 1 is the feedback dot on the home avatar and in settings).
 */
object AppConfigProxy {
    private const val KEY_FEEDBACK_NEW = "sp_key_feedback_new_flag"
    private const val KEY_RED_TIPS = "sp_key_red_tip_steps"

    fun needCheckFeedback(): Boolean = AdSettings.isFeedbackSystemOpen

    fun setFeedbackNewFlag(flag: Int) {
        PreferenceUtils.putInt(KEY_FEEDBACK_NEW, flag)
    }

    /** A new reply lights the feedback tip (step 1). */
    fun markFeedbackHasNew() {
        PreferenceUtils.putStringSet(KEY_RED_TIPS, redTips() + "1")
    }

    fun removeRedTipByStep(step: Int) {
        PreferenceUtils.putStringSet(KEY_RED_TIPS, redTips() - step.toString())
    }

    fun checkNeedShowRedByStep(step: Int): Boolean = redTips().contains(step.toString())

    private fun redTips(): Set<String> = PreferenceUtils.getStringSet(KEY_RED_TIPS, emptySet()) ?: emptySet()
}
