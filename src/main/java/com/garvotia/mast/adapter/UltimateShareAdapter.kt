/*
 * Lists share channels for the names in shareConfig.orders, every cell at one fixed width. The
 * list is built once in init. Names outside supportedChannels are dropped, image sharing also
 * drops the reels and moj entries, and "more" is always appended. Each holder binds its channel
 * with shareConfig and reports taps through itemClickCallback.
 */
package com.garvotia.mast.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.ShareChannelConfig
import com.garvotia.mast.R
import app.util.DensityUtils
import app.util.ScreenUtils2
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

class UltimateShareAdapter(
    private val shareConfig: ShareChannelConfig,
    private val isShareImg: Boolean = false,
    private val itemClickCallback: (channel: String) -> Unit
) : RecyclerView.Adapter<UltimateViewHolder>() {

    companion object {

        /**
         * Divides the screen width minus 48dp by 4.5 and clamps the result between 50dp and 76dp.
         * On a 1080-wide screen where 1dp is 3, (1080 - 144) / 4.5 = 208, which lies within
         * 150..228.
         */
        private fun computeItemWidth(): Int {
            return min(max(((ScreenUtils2.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dpToPx(48f)) / 4.5f).toInt(), DensityUtils.dpToPx(50f)), DensityUtils.dpToPx(76f))
        }

    }
    private val channels: List<String>
    private val supportedChannels: List<String> = listOf(
        "whatsapp", "facebook", "facebook_reels",
        "tiktok", "helo", "instagram",
        "insFeed", "instagram_reels", "messenger",
        "snapchat", "telegram", "sharechat",
        "youtube", "moj", "josh"
    )

    /**
     * 获取tip展示的item position
     */
    fun getShowTipIndex() : Int{
        // Returns -1 when showTipItem is not in the final list, including when it was filtered
        // out.
        return channels.indexOf(shareConfig.showTipItem)
    }

    init {
        val channelList = ArrayList<String>().apply {
            // Iterates a copy of orders and keeps the config's order, duplicates included.
            CopyOnWriteArrayList(shareConfig.orders).forEach {
                if (supportedChannels.contains(it)) add(it)
            }
        }.toMutableList()
        if (isShareImg){
            channelList.remove("facebook_reels")
            channelList.remove("instagram_reels")
            channelList.remove("moj")
        }
        // Appended after filtering, so the list always ends with "more" and holds at least one
        // item.
        channelList.add("more")
        this.channels = channelList
    }

    /**
     * Computed on first use and then reused for every holder this adapter creates.
     */
    private val itemWidth: Int by lazy { computeItemWidth() }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UltimateViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.m_layout_share_channel, parent, false)
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        lp.width = itemWidth
        itemView.layoutParams = lp
        return UltimateViewHolder(itemView, itemClickCallback)
    }

    override fun onBindViewHolder(holder: UltimateViewHolder, position: Int) {
        // Positions outside the list leave the holder unbound.
        if (position in 0 until channels.size) {
            val channel = channels[position]
            holder.bindShareChannel(channel, shareConfig)
        }
    }

}
