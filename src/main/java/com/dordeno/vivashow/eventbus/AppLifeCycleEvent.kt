package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * Posted when the whole app moves to the background or back to the foreground.
 */
class AppLifeCycleEvent private constructor(val isMoveToBackground: Boolean) : Serializable {

    override fun toString(): String = "AppLifeCycleEvent(isMoveToBackground=$isMoveToBackground)"

    companion object {
        @JvmStatic
        fun newMoveToforegroundInstance() = AppLifeCycleEvent(false)

        @JvmStatic
        fun newMoveToBackgroundInstance() = AppLifeCycleEvent(true)
    }
}
