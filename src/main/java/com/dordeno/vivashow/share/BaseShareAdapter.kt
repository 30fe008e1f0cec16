/*
 * Builds the list of share channels and sizes their item views. The channel order comes from
 * shareChannelConfig.localOrders, filtered to supportedChannels, with three channels removed when
 * isShareImage is set and "more" always appended last. Each item view is inflated with the single
 * width held in itemWidth, and BaseShareViewHolder binds it and reports clicks through
 * itemClickCallback.
 */
package com.dordeno.vivashow.share

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.config.ShareChannelConfig
import app.util.DensityUtils
import app.util.ScreenUtils2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Item 图标
 */
class BaseShareAdapter(
    private val shareChannelConfig: ShareChannelConfig,
    private val isShareImage: Boolean = false,
    private val itemViewMinWidth: Int? = null,
    private val itemClickCallback: (shareType: String) -> Unit
) : RecyclerView.Adapter<BaseShareViewHolder>() {

    /**
     * Any name in localOrders not listed here is dropped, and each listed name has a matching
     * branch in BaseShareViewHolder.bind.
     */
    private val supportedChannels = listOf(
        "whatsapp", "facebook", "facebook_reels", "tiktok", "helo", "instagram", "insFeed",
        "instagram_reels", "messenger", "snapchat", "telegram", "sharechat", "youtube",
        "moj", "josh"
    )

    /**
     * Order and duplicates from localOrders are kept, and remove() deletes only the first match.
     * Because "more" is always added, getItemCount is at least 1.
     */
    private val channels = CopyOnWriteArrayList<String>(shareChannelConfig.localOrders).filter {
        supportedChannels.contains(it)
    }.toMutableList().apply {
        if (isShareImage) {
            remove("facebook_reels")
            remove("instagram_reels")
            remove("moj")
        }
        add("more")
    }

    /**
     * Computed once, on the first onCreateViewHolder, and reused for every item. Example: a 1080px
     * screen at density 3 gives (1080 - 228) / 4.5 = 189px, which lies inside 150px to 228px and
     * is kept.
     */
    private val itemWidth by lazy {
        // 未指定宽度时按屏幕宽度计算，最终限制在 50dp 到 76dp 之间
        val defaultWidth =
            ((ScreenUtils2.getScreenWidth(AppContextHolder.getApplication()) - DensityUtils.dpToPx(76f)) / 4.5f).toInt()
        (itemViewMinWidth ?: defaultWidth)
            .coerceAtLeast(DensityUtils.dpToPx(50f)).coerceAtMost(DensityUtils.dpToPx(76f))
    }

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holderBase: BaseShareViewHolder, position: Int) {
        if (position in 0 until itemCount) {
            holderBase.bind(channels[position], shareChannelConfig)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseShareViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.m_layout_share_channel, parent, false)
        // Inflating with parent but without attaching gives the view RecyclerView.LayoutParams,
        // which is what makes this cast hold.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = itemWidth
        itemView.layoutParams = layoutParams
        return BaseShareViewHolder(itemView, itemClickCallback)
    }
}
