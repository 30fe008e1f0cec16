package com.dordeno.xiaoying.ads.xyads.ads.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import coil.load
import com.dordeno.vivashow.base.databinding.ActivityXyAdviewBinding
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdActLauncher
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdUrlParser
import launcher.AdActionLauncher
import listener.AdListener2

/**
 * The full-screen house ad that XYAdActLauncher hands over: its picture, a close button that
 * appears after the config's showCloseBtnTime seconds, and an automatic close after autoSkipTime
 * seconds when set. A tap on the picture opens the ad's landing URL and is reported as a click.
 * The ad is reported shown when it appears; closing it tells the close callback
 * (for a rewarded ad, the reward) and the listener that it closed.
 */
open class XYAdActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private var closed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launcher = XYAdActLauncher.getInstance()
        val adInfo = launcher.adInfo
        if (adInfo == null) {
            finish()
            return
        }
        val binding = ActivityXyAdviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.playerView.visibility = View.GONE
        binding.adViewImage.load(adInfo.contentUrl)
        binding.adViewImage.setOnClickListener {
            // The landing URL opens as the house banner's click opens it.
            val url = XYAdUrlParser.replaceUrlParams(adInfo.actionUrl, intent.getIntExtra("intent_adpos", 0))
            if (url != null) when (adInfo.actionType) {
                950 -> AdActionLauncher.openUrl(this, url)
                949 -> AdActionLauncher.openDeepLink(this, url)
            }
            launcher.shownListener?.onAdClicked(adInfo)
        }
        binding.closeAdButton.text = "X"
        binding.closeAdButton.setOnClickListener { close() }
        val config = adInfo.displayConfig
        val closeAfter = config?.showCloseBtnTime ?: 0
        if (closeAfter > 0) {
            binding.closeAdButton.visibility = View.INVISIBLE
            handler.postDelayed({ binding.closeAdButton.visibility = View.VISIBLE }, closeAfter * 1000L)
        }
        val skipAfter = config?.autoSkipTime ?: 0
        if (skipAfter > 0) handler.postDelayed({ close() }, skipAfter * 1000L)
        launcher.shownListener?.onAdShowStart(adInfo)
        (launcher.shownListener as? AdListener2)?.onAdShown(adInfo)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        close()
    }

    private fun close() {
        if (closed) return
        closed = true
        val launcher = XYAdActLauncher.getInstance()
        launcher.rewardListener?.onClose()
        (launcher.shownListener as? AdListener2)?.onAdClosed(launcher.adInfo)
        launcher.clear()
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
