/*
 * Holds the enhancer pen switch, "open" by default, and the page URL that it loads.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class EnhancerPenConfig(val switch: String = "open", val url: String? = "https://resources.example/web/vcm-cluster/mast-erase-pen/dist/index.html?__webview_options__=st=NO*bc=-16185075*ifw=YES*ttb=alway*sbi=YES#/Erase") {
    override fun toString(): String {
        return "EnhancerPenConfig(switch=$switch, url=$url)"
    }
}
