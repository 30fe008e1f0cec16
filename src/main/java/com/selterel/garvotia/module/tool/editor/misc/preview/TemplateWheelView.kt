/*
 * Defines the contract between the wheel presenter and its screen. The presenter pushes the
 * template list, player and ad slots, updates single items by position, toggles loading and player
 * visibility, and asks the view for its activity, paging and campaign-ad decisions.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * 滑轮管理器界面view类
 */
interface TemplateWheelView {

    /**
     * The empty default means implementations need not override attach.
     */
    fun attach() {
    }

    fun getParentActivity(): AppCompatActivity

    fun scrollToPosition(originalPosition: Int)
    fun updateCurrentItem(template: VidTemplate?)

    fun updateItemByPosition(ttid: String?, position: Int)

    fun updateItemProStatusByPosition(position: Int)

    /**
     * adPositionList gives the list indices that hold ad slots; adChannel, adKey and requestType
     * describe how those slots load.
     */
    fun setData(
        list: List<VidTemplate>?,
        player: SimpleExoPlayer?,
        adPositionList: ArrayList<Int>?,
        adChannel: Int,
        adKey: BaseChannelAdConfig?,
        requestType: Int
    )

    fun checkEngine(isCurrentItemByWatchAd: Boolean, listener: PreviewAction?)

    fun checkEngine2(listener: PreviewAction?)

    fun showProgressLoading()

    fun hideProgressLoading()

    fun isViewShowing(): Boolean

    fun showOfflineDialog()

    fun loadNextPage()

    /**
     * The decision is made per template ttid.
     */
    fun isNeedShowCampaignAd(ttid: String): Boolean

    fun requestTemplateList()

    fun doWith2NextPage()

    fun showPlayerView(show: Boolean)
}
