/*
 * Decides whether to show a pop-up when the user returns home. After init, setBackHomeLastParam
 * stores the last template and group codes and arms a check. The next checkCurTimeNeedShowPop
 * disarms the check, counts one return, and reports true if that count appears in showTimes. Calls
 * before init do nothing, and the count lives only in this instance.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.extensions.joinToStringOrNull
import app.util.BuildFlags
import java.io.Serializable

@Keep
data class BackHomeProConfig(
    val switch: String = "close",

    val showTimes: List<Int>? = null
) : Serializable {
    private var isInited: Boolean = false
    private var backHomeCountTimes = 0
    private var lastTtid: String? = null
    private var lastGroupCode: String? = null
    private var resumeNeedCheckFlag = false

    val groupCode: String?
        get() = lastGroupCode

    val templateCode: String?
        get() = lastTtid

    fun backHomeResumeNeedCheck(): Boolean {
        return resumeNeedCheckFlag
    }

    fun checkCurTimeNeedShowPop(): Boolean {
        var ret = false
        if (!isInited) {
            return false
        }
        if (!isOpen() || lastTtid.isNullOrEmpty()) {
            return false
        }
        // Each armed check counts once. For example, with showTimes [1, 3], only the first and
        // third checked returns show the pop-up.
        if (resumeNeedCheckFlag) {
            resumeNeedCheckFlag = false
            backHomeCountTimes++
            val first = showTimes?.firstOrNull { it == backHomeCountTimes }
            first?.let {
                ret = true
            }
        }
        return ret
    }

    fun init() {
        isInited = true
        if (BuildFlags.DEBUG || BuildFlags.LOG_ENABLED) {
            showTimes.joinToStringOrNull()
        }
    }

    fun isOpen(): Boolean {
        // The config is enabled only when switch is exactly "open" and showTimes has at least one
        // entry.
        return switch == "open" && !showTimes.isNullOrEmpty()
    }

    fun resetResumeNeedCheck() {
        resumeNeedCheckFlag = false
    }

    fun setBackHomeLastParam(ttid: String, groupCode: String?) {
        if (!isInited) {
            return
        }
        lastTtid = ttid
        lastGroupCode = groupCode
        resumeNeedCheckFlag = true
    }
}
