/*
 * Carries no data; getInstance builds a new event on each call.
 */
package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * 语言切换事件
 */
class LanguageChangeEvent : Serializable {
    companion object {
        @JvmStatic
        fun getInstance() = LanguageChangeEvent()
    }
}
