/*
 * Drives preview playback as the user swipes the template wheel's view pager. Selecting a page
 * releases and mutes the shared presenter and registers the neighbours' hidden texture views as
 * preview targets. It then binds the current page's texture view as the player view, polling
 * briefly if that page is not attached yet. Pages are found by tag, so each page view must be
 * tagged with its position.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.view.TextureView
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.selterel.garvotia.module.tool.editor.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit
import logging.Logger
import io.reactivex.schedulers.Schedulers

class TemplateWheelPageCallback(private val activity: TemplateWheelActivity) :
    ViewPager2.OnPageChangeCallback() {

    /**
     * The new state is compared with the stored one only while the first page is current; a change
     * stops the presenter, hides the progress loading and schedules the guide. savedPosition holds
     * the last scroll state, not a page index.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (activity.currentPlayerPosition == 0) {
            if (activity.savedPosition != state) {
                activity.presenter!!.stop()
                activity.hideProgressLoading()
                activity.scheduleGuideDisplay()
            }
        }
        activity.savedPosition = state
        super.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        Logger.log("pager_pos:", "" + position)
        activity.currentPlayerPosition = position

        activity.presenter!!.release()
        activity.presenter!!.setMuted(true)

        // Neighbour pages keep their texture views hidden but are still given to the presenter as
        // preview views. A missing neighbour, such as position -1 on the first page, just skips
        // its block.
        run {
            val prevView = activity.binding.viewPager.findViewWithTag<View>(position - 1) ?: return@run
            val previewView = prevView.findViewById<TextureView>(R.id.texture_view)
            previewView.visibility = View.GONE
            activity.adjustPlayerLayout(prevView)
            activity.presenter!!.setPreviewView(previewView)
        }

        run {
            val nextView = activity.binding.viewPager.findViewWithTag<View>(position + 1) ?: return@run
            val previewView = nextView.findViewById<TextureView>(R.id.texture_view)
            previewView.visibility = View.GONE
            activity.adjustPlayerLayout(nextView)
            activity.presenter!!.setPreviewView(previewView)
        }

        activity.pauseBannerAd()
        activity.pauseBannerAd()
        // Cancels any poll still waiting on an earlier page, so a page that attaches late cannot
        // bind a player that is no longer current.
        activity.loadDisposable?.dispose()
        if (activity.isPositionPlayable(position)) {
            val curPageView = activity.binding.viewPager.findViewWithTag<View>(position)
            if (curPageView != null) {
                val previewView =
                    curPageView.findViewById<TextureView>(R.id.texture_view)
                previewView.visibility = View.VISIBLE
                activity.adjustPlayerLayout(curPageView)
                activity.presenter!!.setPlayerView(previewView)
            } else {
                // Poll until the page view for this position has been attached, giving up after five ticks
                activity.loadDisposable = Observable.interval(100L, 100L, TimeUnit.MILLISECONDS)
                    .map { tick: Long -> tick + 1 }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ tickCount: Long ->
                        val latePageView =
                            activity.binding.viewPager.findViewWithTag<View>(position)
                        // Once the page appears, binds its texture view, shows the player and
                        // stops polling.
                        if (latePageView != null) {
                            val previewView =
                                latePageView.findViewById<TextureView>(R.id.texture_view)
                            activity.presenter!!.setPlayerView(previewView)
                            activity.showPlayerView(true)
                            activity.loadDisposable?.dispose()
                        } else {
                            // Ticks come every 100 ms and the map shifts them to start at 1, so
                            // tickCount reaches 5 about 500 ms after selection, and polling stops
                            // with no player bound.
                            if (tickCount >= 5) {
                                activity.loadDisposable?.dispose()
                            }
                        }
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            }
        }
        // The activity's own selection handling runs only after the player is bound or polling has
        // begun. The guide is then hidden and any countdown cancelled before the banner ad
        // resumes.
        activity.onPageSelected(position)
        super.onPageSelected(position)
        if (activity.binding.guideView.visibility == View.VISIBLE) {
            activity.binding.guideView.visibility = View.GONE
        }
        activity.onCountdownCancel()
        activity.resumeBannerAd()
    }
}
