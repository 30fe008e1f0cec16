/*
 * Starts a one-shot check of pending mixed ad events. The check runs only once the app's time
 * offset is calibrated and MixAdEventTracker reports events to check. It runs at once when the
 * deadline is negative, and otherwise after waiting until that deadline.
 */
package com.dordeno.vivashow.home.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dordeno.vivashow.home.utils.MixAdEventTracker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import deviceid.AppTimeUtil

/**
 * @Desc:广告混合事件VM
 */
class AdPlacementMixEventsViewModel : ViewModel() {

    fun log(msg: String?) {
        // 日志输出已关闭
    }

    fun startMixEventsTimer() {
        // Launching in viewModelScope cancels the wait and the pending check when this ViewModel
        // is cleared.
        viewModelScope.launch {
            //等待到app的时间已经校准
            while (AppTimeUtil.getTimeOffset() < 0) {
                // Polls every 200 ms, so a calibration that never happens keeps this coroutine
                // looping until the scope is cancelled.
                delay(200)
            }

            //没有要检测的事件，直接返回
            if (!MixAdEventTracker.shouldCheckEvents()) {
                return@launch
            }

            //到点这一刻时间
            val reportDeadline = MixAdEventTracker.getReportDeadline()
            // A negative value is the tracker's signal to check immediately instead of waiting.
            if (reportDeadline < 0) {
                //距离上次倒计时，已经超过1个小时了，立刻开始检测
                log("over 1h start check right now")
                MixAdEventTracker.checkPendingEvents()
            } else {
                //每次进入app，初始化倒计时，倒计时结束后，检测一次事件上报
                log("start countdownCheck delay ${reportDeadline - System.currentTimeMillis()}ms")
                // If the deadline has already passed, the computed delay is zero or negative, and
                // delay returns at once.
                delay(reportDeadline - System.currentTimeMillis())
                MixAdEventTracker.checkPendingEvents()
            }
        }
    }
}
