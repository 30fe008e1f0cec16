/*
 * A home-screen page that pairs a horizontal row of sub-tabs with a ViewPager2 of template pages,
 * both fed from the secondTabList of tagData. Tapping an entry whose event code is "630010"
 * switches the pager; any other entry is routed through ActionRouter. Selecting a page highlights
 * and scrolls to the matching entry in the row. Each visible entry is reported once as an exposure
 * event. The set of already-reported names is emptied whenever the page is paused or hidden, so it
 * counts again when shown.
 */
package com.dordeno.vivashow.home.page

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.extensions.isNotEmptyCollection
import com.dordeno.vivashow.base.BaseBindingFragment
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.TemplateChildTabAdapter
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter
import com.dordeno.vivashow.home.adapter.ViewPagerTemplateWrapAdapter
import com.dordeno.vivashow.home.databinding.FragmentHomeTemplateWrapPageBinding
import com.dordeno.vivashow.kotlinext.addScrollStateListener
import com.dordeno.vivashow.kotlinext.logValue
import com.dordeno.vivashow.template.SecondTab
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.AnalyticsHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FragmentWrapPage : BaseBindingFragment<FragmentHomeTemplateWrapPageBinding>() {
    /**
     * Set by newInstanceWithTag before the fragment is attached; every position lookup and
     * exposure report reads secondTabList from here.
     */
    var tagData: TemplateTabAdapter.TemplateTagModel? = null

    //缓存卡片的名称，只记录一次曝光
    private val secondTabCardCache = HashSet<String>(32)

    companion object {
        @JvmStatic
        fun newInstanceWithTag(tag: TemplateTabAdapter.TemplateTagModel) =
            FragmentWrapPage().also {
                it.tagData = tag
            }
    }

    /**
     * The row adapter is given a copy of secondTabList, so a row index is also an index into that
     * list.
     */
    private val childTagAdapter by lazy {
        TemplateChildTabAdapter()
    }

    //增量曝光事件
    private fun addTagLog(data: SecondTab?, isClick: Boolean) {
        // Null entries are ignored; the event name depends only on isClick, and the payload comes
        // from params().
        data?.apply {
            val param = this.params()
            AnalyticsHelper.getInstance().onKVEvent(
                context,
                if (isClick) "Template_Sub_Tab_Click" else "Template_Sub_Tab_Exposure",
                param
            )
        }
    }

    // 获取标签在主viewpager中的位置
    private fun getSecondTabRealPosition(focusTab: SecondTab?): Int {
        if (focusTab == null) {
            // A null tab maps to the first page.
            return 0
        }
//        只保留标签类型的条目
        tagData?.extend?.secondTabList?.filter { item ->
            item.event?.code == "630010"
        }?.apply {
            if (this.isNotEmptyCollection()) {
                forEachIndexed { index, item ->
                    var isSense = false
                    // With no tagID the match falls back to name equality; otherwise tagIDs must
                    // be equal.
                    if (focusTab.event?.parameterBean?.tagID.isNullOrEmpty()) {
                        isSense = item.name == focusTab.name
                    } else {
                        isSense =
                            item.event?.parameterBean?.tagID == focusTab.event?.parameterBean?.tagID
                    }
                    if (isSense) {
                        return index
                    }
                }
            }
        }
        // No match also falls back to page 0, so an unknown tab still shows the first page.
        return 0
    }

    /**
     * return -1 表示没拿到该标签
     */
    private fun getTagRealPosition(focusTab: SecondTab?): Int {
        // Unlike the pager lookup, this indexes the full secondTabList, which is what the tag row
        // shows. A null or empty tagID makes the match go by name here too.
        if (focusTab == null) {
            // A null tab gives 0 here, not -1, so the first entry is selected.
            return 0
        }
        if (!focusTab.event?.parameterBean?.tagID.isNullOrEmpty()) {
            tagData?.extend?.secondTabList?.apply {
                for ((index, v) in this.withIndex()) {
                    if (v.event?.parameterBean?.tagID == focusTab.event?.parameterBean?.tagID) {
                        return index
                    }
                }
            }
        } else {
            tagData?.extend?.secondTabList?.apply {
                for ((index, v) in this.withIndex()) {
                    if (v.name == focusTab.name) {
                        return index
                    }
                }
            }
        }

        // -1 tells onPageSelected to leave the tag row untouched.
        return -1
    }

    /**
     * Returns the adapter's reference for page 0. It is null before the view exists or when the
     * adapter has none.
     */
    fun getViewpagerAdapterFragment(): Fragment? {
        view ?: return null
        val adapter = (mDatabind?.viewPager?.adapter as ViewPagerTemplateWrapAdapter?)
        return adapter?.fragmentRef(0)?.get()
    }

    //上报tag,topic曝光，只有在对应卡片曝光的时候才计算曝光
    internal fun recordTagExposure() {
        // Nothing is reported while the fragment is detached or the row has no items.
        if (!isAdded || childTagAdapter.data.size <= 0) {
            return
        }
        //必须曝光RecycleView才能拿到位置
        val firstPosition =
            (mDatabind.tagList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastPosition =
            (mDatabind.tagList.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Both positions are -1 until the row has laid out children, which is why onViewCreated
        // waits before the first report.
        if (firstPosition >= 0 && lastPosition >= 0) {
            for (i in firstPosition..lastPosition) {
                // Names are the dedup key, so two entries with the same name are reported only
                // once per visible period.
                if (!secondTabCardCache.contains(tagData?.extend?.secondTabList?.get(i)?.name)) {
                    tagData?.extend?.secondTabList?.get(i)?.name?.let {
                        secondTabCardCache.add(it)
                    }
                    addTagLog(tagData?.extend?.secondTabList?.get(i), false)
                }
            }
        }
    }

    fun doWithHomeVisibleState(hidden: Boolean) {
        if (hidden) {
            // Hiding resets the cache so the next show reports the visible entries again.
            secondTabCardCache.clear()
        } else {
            recordTagExposure()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_home_template_wrap_page

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            recordTagExposure()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing here means returning to the page counts as a new exposure.
        secondTabCardCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // A resumed but hidden fragment reports nothing.
        if (isVisible) {
            recordTagExposure()
        }
    }

    override fun afterInject() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDatabind.tagList.apply {
            // Without extend the row is left unconfigured, and clicks or scroll-based reports
            // never happen.
            if (tagData != null && tagData?.extend != null) {
                layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                addItemDecoration(TagDecoration())
                adapter = childTagAdapter
                tagData?.extend?.secondTabList?.let {
                    childTagAdapter.setTabs(it.toList())
                    lifecycleScope.launch {
                        // The one-second delay gives the RecyclerView time to lay out, so visible
                        // positions are available. Visibility is checked again after waiting.
                        delay(1000L)
                        if (isVisible) {
                            recordTagExposure()
                        }
                    }
                }
                childTagAdapter.onItemClickListener =
                    object : TemplateChildTabAdapter.OnItemClickListener {
                        //点击头部tag列表事件，只需要更换主viewpager
                        override fun onItemClick(position: Int, focusTab: SecondTab) {
                            addTagLog(focusTab, true)
                            // A "630010" entry only switches the pager. Others are parsed as an
                            // int action code and opened with "topic" as the source.
                            if (focusTab.event?.code == "630010") {
                                mDatabind.viewPager.currentItem = getSecondTabRealPosition(focusTab)
                            } else {
                                ActionRouter.route(
                                    activity,
                                    focusTab.event!!.code!!.toInt(),
                                    focusTab.event!!.parameter,
                                    null,
                                    "topic"
                                )
                            }
                        }
                    }
                addScrollStateListener {
                    // State 0 is RecyclerView's idle state, so exposure is recounted only after a
                    // scroll settles.
                    if (it == 0) {
                        recordTagExposure()
                    }
                }
            }
        }


        val adapter = ViewPagerTemplateWrapAdapter(this)
        mDatabind.viewPager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // The page position indexes adapter.secondTabs, and getTagRealPosition turns that
                // into a row index. For example, page 1 may map to row 2 if a topic sits before
                // it.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    logValue(position.toString(), "viewPagerTemplateWrap")
                    //滑动子tab切换
                    adapter.secondTabs?.apply {
                        val realPosition = if (isNotEmptyCollection()) {
                            getTagRealPosition(this[position])
                        } else {
                            null
                        }
                        if (realPosition != null && realPosition != -1) {
                            childTagAdapter.selectItem(realPosition!!)
                            (mDatabind.tagList.layoutManager as? LinearLayoutManager)
                                ?.smoothScrollToPosition(
                                    mDatabind.tagList,
                                    RecyclerView.State(),
                                    realPosition
                                )
                        }
                    }
                    // Runs on every page change, even when no row match was found.
                    recordTagExposure()
                }
            })
            //静默更换，刷新数据
            this.adapter = null
            offscreenPageLimit = 1
            this.adapter = adapter
            // The tab model is bound after the adapter is attached, so the pager fills from it.
            adapter.bindTabModel(tagData)
            if (!tagData?.extend?.secondTabList.isNullOrEmpty()) {
                // secondTagPos is used both as the pager item and as the row index. The jump is
                // instant, and the row aligns the entry to the start.
                tagData?.secondTagPos?.let {
                    mDatabind.viewPager.setCurrentItem(it, false)
                    childTagAdapter.selectItem(it)
                    (mDatabind.tagList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        it,
                        0
                    )
                }
            } else {
                // With no sub-tabs, the row is hidden and the pager keeps its default page.
                mDatabind.tagList.visibility = View.GONE
            }
        }
    }

    fun SecondTab.params(): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        // Marks the entry as "tag" when it switches the pager and "topic" otherwise. subTab_pos
        // reports the entry's order field, not its row index.
        params["subTab_type"] = if (this.event?.code == "630010") {
            "tag"
        } else {
            "topic"
        }
        params["subTab_tagid"] = this.event?.parameterBean?.tagID
        params["subTab_name"] = this.name
        params["subTab_pos"] = this.order.toString()
        return params
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Reporting happens before the view check, and recordTagExposure guards itself with
            // isAdded.
            recordTagExposure()

            // mDatabind needs a created view, so the rest is skipped before onViewCreated.
            view ?: return
            // Visibility is forwarded only to the current page, and only when it is a
            // FragmentTemplateList.
            val fl = (mDatabind.viewPager?.adapter as ViewPagerTemplateWrapAdapter?)
                ?.fragmentRef(mDatabind.viewPager.currentItem)?.get()
                ?.let {
                    it as? FragmentTemplateList
                }
            (fl)?.apply {
                setSelectTab(true)
                setUserVisibleHint(true)
            }
        } else {
            // Becoming invisible resets the cache, as onPause does.
            secondTabCardCache.clear()
        }
    }

    /**
     * A fixed name, independent of which tag this page shows.
     */
    override fun returnPageName(): String? {
        return "FragmentWrapPage"
    }
}
