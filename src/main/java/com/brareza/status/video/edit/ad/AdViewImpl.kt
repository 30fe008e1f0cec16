/*
 * Splash-screen side of the ad: it owns the presenter, the ad image, logo and countdown views, and
 * the skip and empty callbacks passed to requestAd. Calls from the presenter can arrive on network
 * or timer threads, so image loading and countdown text are posted to the root view before any
 * widget is touched. Tapping the screen reports a banner click, and tapping the countdown skips.
 */
package com.brareza.status.video.edit.ad

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dordeno.vivashow.task.TaskExecutors
import com.brareza.status.video.edit.R
import com.brareza.status.video.edit.ad.AdPresenter.AdView

/**
 * @see AdView 上层的接口
 */
class AdViewImpl(
    val activity: Activity, val rootView: View
) : AdView {
    private val presenter: AdPresenter = AdPresenterImpl(this)

    internal val advertiseImage: ImageView = rootView.findViewById(R.id.advertise_imageview)
    private val timeoutText: TextView = rootView.findViewById(R.id.advertise_timeout_textview)
    internal val logoImage: ImageView = rootView.findViewById(R.id.iv_logo)

    /**
     * Set by requestAd, and also invoked by AdImageTarget when the image fails to load.
     */
    internal var onSkip: (() -> Unit)? = null
    private var onEmpty: (() -> Unit)? = null

    var imageLoaded = false

    override fun showEmpty() {
        onEmpty?.invoke()
    }

    /**
     * True once the activity is destroyed or finishing, which makes the presenter drop late
     * responses and stop countdown ticks.
     */
    override fun isDestroyed(): Boolean = activity == null || activity?.isDestroyed!! || activity?.isFinishing!!

    override fun loadImage(url: String, loadImageCallback: () -> Unit) {
        imageLoaded = true
        rootView.post {
            loadBitmap(url, loadImageCallback)
        }
    }

    override fun showTimeout(string: String) {
        rootView.post {
            showTimeoutText(string)
        }
    }

    private fun loadBitmap(src: String, loadImageCallback: () -> Unit) {
        Glide.with(rootView).asBitmap().load(src).into(
            AdImageTarget(this, loadImageCallback, advertiseImage)
        )
    }

    /**
     * 显示倒计时
     */
    private fun showTimeoutText(timeoutText: String) {
        // Runs on every tick. The click listeners are wired here, so the screen and the countdown
        // only respond to taps after the first countdown text appears.
        this.timeoutText.text = timeoutText
        this.timeoutText.visibility = View.VISIBLE
        // 设置点击事件
        rootView.setOnClickListener { onBannerClick(it) }
        this.timeoutText.setOnClickListener { onTimeoutClick(it) }
    }

    private fun onBannerClick(View: View) {
        presenter.onBannerClick()
    }

    private fun onTimeoutClick(View: View) {
        onSkip?.invoke()
    }


    fun shutdownCountdown() {
        TaskExecutors.getScheduledExecutor().shutdownNow()
    }

    fun requestAd(skip: () -> Unit, onEmpty: () -> Unit) {
        // The callbacks are stored before the request starts, so the presenter's later showEmpty
        // or skip calls have them to invoke.
        this.onSkip = skip
        this.onEmpty = onEmpty

        presenter.request()
    }

    override fun skip() {
        onSkip?.invoke()
    }

}
