/*
 * Holds the alternate-domain settings, and the Kotlin defaults fill in any value that is not
 * given.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class TcAlternateDomainConfig(
    // 是否开启备用域名功能（默认 open）
    val isOpen: String = "open",

    // 请求接口异常时重试次数（默认2）
    val retryTimes: Int = 2,

    // 备用域名任务的工作时长（默认600）
    val workDuration: Int = 600,

    // 是否开启异常上报（默认 open）
    val openReportException: String = "open"
)
