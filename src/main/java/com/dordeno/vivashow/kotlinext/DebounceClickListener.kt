/*
 * Wraps a click listener and forwards a click only if more than CLICK_INTERVAL ms, which is 2000,
 * have passed since the last forwarded click.
 */
package com.dordeno.vivashow.kotlinext

import android.view.View
import java.util.Calendar

/**
 * 带防抖判断的点击监听器
 */
open class DebounceClickListener(var listener: View.OnClickListener) :
    View.OnClickListener {

    companion object {
        const val CLICK_INTERVAL = 2000

        @JvmStatic
        fun getClickInterval(): Int{
            return CLICK_INTERVAL
        }
    }

    private var lastClickTime = 0L // 使用Long来标识时间

    override fun onClick(v: View) {

        //获取当前系统时间的毫秒数
        val currentTime = Calendar.getInstance().timeInMillis

        // lastClickTime starts at 0, so the first click passes. A click 1500 ms later is dropped
        // and leaves the timer where it was.
        if (currentTime - lastClickTime > CLICK_INTERVAL) { //两次点击间隔大于指定的防抖间隔;
            lastClickTime = currentTime //更新上一次点击的时间;
            listener.onClick(v)
        }

    }
}
