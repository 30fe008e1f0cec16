package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * 需要回到首页的事件, from names the page that asked for it ("splash", "setting").
 */
class NeedBackToHomeEvent private constructor(val from: String) : Serializable {
    companion object {
        @JvmStatic
        fun newInstance(from: String) = NeedBackToHomeEvent(from)
    }
}
