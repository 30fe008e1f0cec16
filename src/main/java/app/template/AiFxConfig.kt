package app.template

import app.config2.RemoteConfig
import app.util.PreferenceUtils

/**
 * Stores AI effect settings in preferences: a group code with a fixed default, a mode value and
 * the time saveMode recorded it. isModeExpired compares those stored values against the remote
 * mode value and a one-week window.
 */
object AiFxConfig {

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds, which fits in an Int.
     */
    const val ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000

    @JvmStatic
    fun getGroupCode(): String {
        return PreferenceUtils.get("sp_key_vvc_ai_fx_group_code").getString("sp_key_vvc_ai_fx_group_code", "202407241549473063")
    }
    @JvmStatic
    fun setGroupCode(groupCode:String) {
        PreferenceUtils.get("sp_key_vvc_ai_fx_group_code").putString("sp_key_vvc_ai_fx_group_code",groupCode);
    }

    @JvmStatic
    fun isModeExpired(): Boolean {
        val modeSp = PreferenceUtils.get("sp_key_vvc_ai_fx_mode").getInt("sp_key_vvc_ai_fx_mode", -1)
        // Because an unsaved mode reads as -1, it counts as expired whenever the remote value is 0
        // or more.
        if (modeSp < getModeValue()) {
            return true
        }
        val currentTime = System.currentTimeMillis()
        // A missing request time defaults to now, so the interval is about zero and only the mode
        // check can report expiry.
        val requestTime = PreferenceUtils.get("sp_key_vvc_ai_fx_request_time").getLong("sp_key_vvc_ai_fx_request_time", currentTime)
        val intervalTimee = System.currentTimeMillis() - requestTime
        return intervalTimee > ONE_WEEK_MILLIS

    }

    @JvmStatic
    fun resetRequestTime() {
        PreferenceUtils.get("sp_key_vvc_ai_fx_request_time").putLong("sp_key_vvc_ai_fx_request_time", 0);
    }

    @JvmStatic
    fun saveMode(){
        val mode = getModeValue()
        PreferenceUtils.get("sp_key_vvc_ai_fx_mode").putInt("sp_key_vvc_ai_fx_mode", mode);
        val currentTime = System.currentTimeMillis()
        PreferenceUtils.get("sp_key_vvc_ai_fx_request_time").putLong("sp_key_vvc_ai_fx_request_time", currentTime);

    }

    private fun getCachedUpdateCode(): Int {
        return RemoteConfig.run { "VVC_AI_FX_UPDATE_CODE".getInt() }
    }

    /**
     * The remote value is read once per process, so later remote changes are not seen by
     * getModeValue or saveMode.
     */
    private val modeLazy = lazy {
        getCachedUpdateCode()
    }
    fun getModeValue():Int{
        return modeLazy.value
    }
}
