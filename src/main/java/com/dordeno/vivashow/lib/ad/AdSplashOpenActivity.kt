package com.dordeno.vivashow.lib.ad

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the ready TopOn splash ad that SplashAdHolder holds, full screen, and closes when the ad
 * is dismissed (AdDismissEvent) or when there is none.
 */
class AdSplashOpenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val splashAd = SplashAdHolder.splashAd
        if (splashAd == null) {
            finish()
            return
        }
        val container = FrameLayout(this)
        setContentView(container)
        EventBus.getDefault().register(this)
        splashAd.show(this, container)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdDismiss(event: AdDismissEvent) {
        finish()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
