/*
 * Holds the log tag that the home data model's fetch callback logs under.
 */
package com.dordeno.vivashow.home.page.home

object HomeConstants {
    /**
     * 首页日志标记
     */
    const val TAG = "HomeDataModel"

}
