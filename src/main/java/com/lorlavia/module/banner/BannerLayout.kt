/*
 * Keeps its own copy of the items and turns pages on the main thread through one Handler task that
 * reposts itself. start arms that task only if auto-play was set beforehand, and stop or leaving
 * the window cancels it. Every data change rebuilds all pages, because the adapter reports each
 * old page as gone.
 */
package com.lorlavia.module.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.banner.BannerLoadCallback
import app.glide.GlideUtils
import banner.BannerStyle
import banner.HomeBannerItem

/**
 * A picture carousel: one page per HomeBannerItem, turned every few seconds while auto-play is on
 * and started. The builder calls return the layout so they chain
 * (`setAutoPlay(true).setData(items, style).setCurrentItem(0).start()`); a click on a page goes
 * to the banner click listener with the data list and the page's position.
 */
class BannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * The delay between page turns, and also before the first turn after start.
         */
        private const val PLAY_INTERVAL_MS = 3000L
    }

    private val viewPager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    private val items = ArrayList<HomeBannerItem>()
    private var style: BannerStyle? = null
    private var autoPlay = false
    private var playing = false
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var bannerClickListener: BannerLoadCallback? = null

    /**
     * Advances one page and wraps around: with 3 items at page 2, (2 + 1) % 3 gives page 0. It
     * stops reposting when playing is off or there are fewer than two items, and only a later
     * start sets it going again.
     */
    private val playTask = object : Runnable {
        override fun run() {
            if (!playing || items.size < 2) return
            viewPager.currentItem = (viewPager.currentItem + 1) % items.size
            handler.postDelayed(this, PLAY_INTERVAL_MS)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.adapter = BannerPagerAdapter()
    }

    fun setAutoPlay(autoPlay: Boolean): BannerLayout {
        this.autoPlay = autoPlay
        return this
    }

    fun setData(data: List<HomeBannerItem>, style: BannerStyle): BannerLayout {
        items.clear()
        items.addAll(data)
        this.style = style
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and recreate
        // every page, so pictures and click positions match the new list.
        viewPager.adapter?.notifyDataSetChanged()
        return this
    }

    fun setCurrentItem(position: Int): BannerLayout {
        // A position outside the list is ignored, so calling this on an empty banner does nothing.
        if (position in items.indices) {
            viewPager.currentItem = position
        }
        return this
    }

    /** Starts auto-play (when it is on); a second start restarts the interval. */
    fun start(): BannerLayout {
        // Removes any pending turn first, so repeated starts never leave two tasks running.
        handler.removeCallbacks(playTask)
        // Reads autoPlay now, so a setAutoPlay call made after start takes effect only on the next
        // start.
        playing = autoPlay
        if (playing) {
            handler.postDelayed(playTask, PLAY_INTERVAL_MS)
        }
        return this
    }

    fun stop() {
        playing = false
        handler.removeCallbacks(playTask)
    }

    /** Replaces the previous page listener. */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)
    }

    fun setOnBannerClickListener(listener: BannerLoadCallback) {
        bannerClickListener = listener
    }

    override fun onDetachedFromWindow() {
        // Stops before detaching, so no task stays posted on the main looper holding this view.
        stop()
        super.onDetachedFromWindow()
    }

    private inner class BannerPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideUtils.loadSimple(imageView, items[position].image)
            // Passes the layout's own list rather than a copy, so the listener sees later setData
            // changes; position is fixed when the page is made.
            imageView.setOnClickListener {
                bannerClickListener?.onBannerClick(items, position)
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }
}
