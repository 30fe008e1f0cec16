/*
 * Shows template search results in a two-column staggered grid, fed by keywords from an
 * activity-scoped view model and by pages from a fragment-scoped one. A new keyword from
 * searchEntityFlow goes to requestSearch, which clears exposure bookkeeping and starts a search.
 * The listResult observer then switches between the loading, empty and list views, and either
 * replaces or appends the adapter's templates. An empty or failed first page shows the empty
 * layout, and a remote-config recommend group, if set, is fetched and shown instead. Exposure is
 * reported once per template id until pause or the next search, and a click may show an
 * enter-template ad before opening the editor.
 */
package com.dordeno.vivashow.search.page

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.EnterTemplateAdManager
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.TemplateSearchConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.EventMarker
import com.dordeno.vivashow.eventbus.NeedScrollToTemplateEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.materialstatistics.MaterialStatisticsManager
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.search.SearchEntity
import com.dordeno.vivashow.search.adapter.SearchTemplateAdapter
import com.dordeno.vivashow.search.databinding.SearchTemplateRecyclerviewBinding
import com.dordeno.vivashow.search.viewmodel.SearchTemplateViewModel
import com.dordeno.vivashow.search.viewmodel.SearchViewModel
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.utils.CreatorNavigator
import com.dordeno.vivashow.wiget.LoadMoreRecyclerView
import com.dordeno.vivashow.wiget.SafeStaggeredGridLayoutManager
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.tool.editor.misc.manager.ExposeManager
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import app.callback.OnLoadMoreListener
import app.glide.GlideUtils
import app.util.DensityUtils
import listener.TemplateActionListener
import loading.LoadingManager
import click.ClickUtils
import state.SearchResultState
import template.TemplateReportHelper
import tunnel.DataTunnel
import maputil.HashMapBuilder
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.HashSet

/**
 * Implements DataTunnel so a caller can read the last previewed template id with dataToTunnel and
 * then clear it with afterDataToTunnel.
 */
class FragmentSearchTemplate :
    BaseFragment<SearchTemplateRecyclerviewBinding>(SearchTemplateRecyclerviewBinding::inflate),
    DataTunnel {

    companion object {
        @JvmStatic
        fun newInstance() = FragmentSearchTemplate().apply {
            // The arguments Bundle is always empty, and no shown code reads fragment arguments.
            arguments = Bundle()
        }
    }

    /**
     * Created in afterInject, so it is null before that and every adapter call here uses a safe
     * call that does nothing while null.
     */
    private var mAdapter: SearchTemplateAdapter? = null
    /**
     * Set in go2Preview to the id of the template just opened, read by dataToTunnel and cleared by
     * afterDataToTunnel; it is also parsed as hex for material statistics.
     */
    private var mTtid: String? = null
    /**
     * Holds the last entity whose keyword was non-empty; while it is null, requestSearch does
     * nothing and recordResultEnter returns early.
     */
    private var entity: SearchEntity? = null;
    /**
     * Set when a result-enter log was due while the fragment was not resumed; onResume sends it
     * and clears the flag.
     */
    private var needLogResultInResume = false
    /**
     * "template_search" while real results are shown and "search_recommend" while the fallback
     * list is shown; it is passed to the editor and tagged on click and exposure events.
     */
    private var currentShowType = "template_search"

    /**
     * Fragment-scoped, so search paging state lives only as long as this fragment; the
     * SearchViewModel below is shared with the activity.
     */
    private val searchTemplateViewModel: SearchTemplateViewModel by viewModels()
    private val searchViewModel: SearchViewModel by activityViewModels()

    /**
     * The pair holds a page of templates and its state. Loading hides the list, Success with data
     * shows it, and an empty Success is handled the same way as Failure.
     */
    private val listResultObserver = Observer<Pair<List<VidTemplate>, SearchResultState>> {
        val data = it.first
        when (val state = it.second) {
            is SearchResultState.Loading -> {
                // Cleared so that exposures of the new results go to TemplateCache and
                // ExposeManager again after a recommendation list.
                curNoSearchResult = false
                binding.loadingView.isVisible = true
                binding.emptyLayout.isVisible = false
                resetAppbarLayoutTop()
                binding.recyclerView.isVisible = false
                // setLoading(false) is called only after a non-empty page arrives; loading, failed
                // load-more and the recommendation list all leave it true.
                binding.recyclerView.setLoading(true)
            }
            is SearchResultState.Success -> {
                binding.loadingView.isVisible = false
                if (!data.isNullOrEmpty()) {
                    binding.recyclerView.isVisible = true
                    binding.recyclerView.setLoading(false)
                    // A refresh replaces the list and counts as a new result entry, while a later
                    // page is only appended.
                    if (state.isRefresh) {
                        currentShowType = "template_search"
                        mAdapter?.setTemplates(data)
                        // The result-enter log waits for RESUMED. The 100 ms delay lets the grid
                        // lay out the new items, because recordExposureRate reads visible
                        // positions from the layout manager.
                        logResultInResumeBlock {
                            recordResultEnter(true)
                            lifecycleScope.launch {
                                delay(100)
                                recordExposureRate()
                            }
                        }
                    } else {
                        mAdapter?.appendTemplates(data)
                    }
                } else {
                    // A successful but empty page takes the failure path, so a first page with no
                    // data shows the empty or recommendation view.
                    loadSearchResultFailed(state.isRefresh)
                }
            }
            is SearchResultState.Failure -> {
                binding.loadingView.isVisible = false
                loadSearchResultFailed(state.isRefresh)
            }
        }
    }

    /**
     * Returns early without an activity, which leaves the adapter, listeners and observers all
     * unset. The adapter is created before it is attached to the RecyclerView, and result
     * observers are added last.
     */
    override fun afterInject() {
        if (activity == null) {
            return
        }

        // Feedback clicks log an event and then navigate to the feedback route.
        ClickUtils.setOnClick({
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context,
                "Search_feedback_Click_V1_1_0", null)
            CreatorNavigator.navigate(context, "http://home/FragmentFeedback", null, -1)
        }, binding.feedbackView)

        mAdapter = SearchTemplateAdapter()
        // Clicks go to onItemClick, and each shown item is added to the "search" TemplateCache
        // unless recommendations are displayed.
        mAdapter?.actionListener = object : TemplateActionListener{
            override fun onTemplateClick(template: VidTemplate, position: Int) {
                this@FragmentSearchTemplate.onItemClick(template, position)
            }

            override fun onTemplateShown(template: VidTemplate) {
                addExposeForRequestParam(template)
            }
        }

        binding.apply {
            recyclerView.apply {
                itemAnimator = null
                // recordExposureRate sizes its visible-position arrays at 2 and
                // GridSpacingDecoration assumes column indices 0 and 1, so both depend on this
                // span count of 2.
                layoutManager = SafeStaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL,
                    0)
                addItemDecoration(GridSpacingDecoration())
                adapter = mAdapter
                // The listener holds both the view and this fragment so it can set the loading
                // flag and ask the view model for the next page.
                onLoadMoreListener = LoadMoreListener(this, this@FragmentSearchTemplate)
            }
        }
        recycleViewListener()
        // observeForever is not tied to any lifecycle, so results are handled even while the
        // fragment is stopped, and the observer must be removed by hand in the onDestroy callback
        // below.
        searchTemplateViewModel.listResult.observeForever(listResultObserver)
        // collectLatest cancels the handling of an older entity when a newer one arrives. Entities
        // with a null or empty keyword are skipped, and the previous entity is kept.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                searchViewModel.searchEntityFlow.collectLatest { e ->
                    if (e.keyword.isNullOrEmpty()) return@collectLatest
                    entity = e
                    requestSearch()
                }
            }
        }
        // LifecycleRegistry brings an observer up to the current state when it is added, so
        // onCreate runs, and the EventBus registration happens, even if the fragment is already
        // created at this point.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                AppEventBus.getDefault().register(this@FragmentSearchTemplate)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                searchTemplateViewModel.listResult.removeObserver(listResultObserver)
                AppEventBus.getDefault().unregister(this@FragmentSearchTemplate)
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Runs on every resume, so an ad preload may be scheduled each time the page
                // returns to the foreground.
                requestEnterTemplateAd()
            }
        })
    }

    private fun requestSearch() {
        // Only a non-empty keyword starts a search. Setting isSearchRequest makes callbacks from
        // an earlier recommend-group fetch ignore their results.
        entity?.keyword?.takeIf { it.isNotEmpty() }?.apply {
            isSearchRequest = true
            resetLog()
            searchTemplateViewModel.search(this)
        }
    }

    /**
     * A failed refresh logs result "no", empties the adapter and moves on to the empty or
     * recommendation flow. A failed load-more keeps the existing items and only leaves the loading
     * flag set.
     */
    private fun loadSearchResultFailed(isRefresh: Boolean) {
        if (isRefresh) {
            logResultInResumeBlock {
                recordResultEnter(false)
            }
            mAdapter?.setTemplates(listOf())
            onNoSearchResult()
        } else {
            binding.recyclerView.setLoading(true)
        }
    }

    /**
     * 检测到用户停留在当前页面，立即log
     * @param block 具体的log实现
     */
    private fun logResultInResumeBlock(block: () -> Unit) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            needLogResultInResume = false
            block.invoke()
        } else {
            // Logged later in onResume
            needLogResultInResume = true
        }
    }

    /**
     * Clearing the id here means each opened template is handed out through the tunnel only once.
     */
    override fun afterDataToTunnel() {
        mTtid = null
    }

    /**
     * Returns null when no template has been opened since the last handoff, and otherwise a map
     * with the single key "ttid".
     */
    override fun dataToTunnel(): Any? {
        return mTtid?.let { ttid ->
            HashMap<String, Any>().apply {
                put("ttid", ttid)
            }
        }
    }

    @Throws(Exception::class)
    override fun dataFromTunnel(map: Map<String, Any>) {

    }

    override fun returnPageName(): String {
        return "搜索页用户Tab"
    }

    /** 判断是否是无搜索结果 */
    private var curNoSearchResult = false

    /**
     * The click event is reported right away, before any preview opens. When an ad is available, a
     * loading dialog is shown and the preview opens from whichever ad callback fires: error list
     * reported, ad loaded or ad failed.
     */
    private fun onItemClick(template: VidTemplate, position: Int) {
        if (EnterTemplateAdManager.getInstance().isAvailable()) {
            LoadingManager.showSimpleLoading(context, "", false)
            AdSceneReporter.trackScene("enter_preview")
            // Two callbacks are passed: an AdLoadListener, where only the error-list path opens
            // the preview, and an AdLifecycleCallback, where both load and failure open it.
            EnterTemplateAdManager.getInstance().tryShow(requireActivity(), object : AdLoadListener {
                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                    LoadingManager.dismissLoadingDialog()
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    LoadingManager.dismissLoadingDialog()
                    go2Preview(template, position)
                }

                override fun onAdImpressed(adItem: AdItem?) {}

                override fun onAdClicked(adItem: AdItem?) {}
                override fun onAdImpressionRevenue(adRevenue: AdRevenueInfo?) {}

                override fun onAdRevenueUpdated(adRevenue: AdRevenueInfo?) {}
                override fun onSaasEachRequestResult(
                    success: Boolean,
                    adItem: AdItem?,
                    adUnitId: String?,
                    errorMsg: String?
                ) {
                }
                override fun onAdClosed() {}
            }, object : AdLifecycleCallback() {
                override fun onAdLoaded(adItem: AdItem) {
                    LoadingManager.dismissLoadingDialog()
                    go2Preview(template, position)
                }

                override fun onAdFailed(errorCode: Int) {
                    LoadingManager.dismissLoadingDialog()
                    go2Preview(template, position)
                }

                override fun onAdImpressed(adItem: AdItem?) {
                    // Clearing this flag makes the next onResume, when returning from the ad, skip
                    // one exposure pass; onResume then sets the flag back to true.
                    needLogExposureRateInResume = false
                    LoadingManager.dismissLoadingDialog()
                }

            })
        } else {
            go2Preview(template, position)
        }
        reportTemplateClick(template.ttid, template.title)
    }

    /**
     * The template is saved on the IO dispatcher before anything else. The coroutine runs in the
     * fragment's lifecycleScope, so destroying the fragment during the save cancels the preview
     * and the statistics.
     */
    private fun go2Preview(template: VidTemplate, position: Int) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                ModuleServiceMgr.getService(ITemplateService2::class.java)?.saveTemplate(template)
            }
            // The shared AdConstants2 fields are set before the editor starts, with a blank
            // category and "search" as the source.
            mTtid = template.ttid
            AdConstants2.templateId = template.ttid
            AdConstants2.categoryId = ""
            AdConstants2.traceId = template.traceId ?: ""
            AdConstants2.from = "search"
            val templateType = template.subtype
            // The editor receives the whole adapter list and the clicked position. If the list or
            // the activity is null, the editor is not started but statistics are still reported.
            val list = mAdapter?.templates
            list?.let {
                activity?.let {
                    AdConstants2.searchKeyword = entity?.keyword?.toString() ?: ""
                    ModuleServiceMgr.getService(IEditorService::class.java)
                        .startTemplateWheel(
                            it,
                            list,
                            position,
                            "",
                            "",
                            currentShowType,
                            false,
                            null,
                            null
                        )
                }
            }

            // 统计用
            val businessType = MaterialStatisticsManager.getType(mTtid, templateType)
            // The id is read as hex after removing "0x", so "0x1A" becomes 26.
            mTtid?.let {
                MaterialStatisticsManager.getInstance().report(
                    it.replace("0x", "")
                        .toLong(16),
                    businessType,
                    MaterialStatisticsManager.MusicSubtype.none,
                    MaterialStatisticsManager.From.search_page
                )
            }
        }
    }

    /**
     * The empty view is shown first. A blank recommendGroup stops here; otherwise the group is
     * fetched by its numeric code, and each callback does nothing if a new search started in the
     * meantime.
     */
    private fun onNoSearchResult() {
        val config = TemplateSearchConfig.getRemoteValue()

        showEmptyResult()
        if (TextUtils.isEmpty(config.recommendGroup)) {
            return
        }
        isSearchRequest = false
        val groupCode = config.recommendGroup.toLong()
        val service = ModuleServiceMgr.getService(ITemplateService2::class.java)
        service?.refreshTemplateList(
            groupCode,
            object :
                TemplateRefreshListener {
                override fun onNetSuccess(code: Long) {

                    if (isSearchRequest) {
                        return
                    }

                    // The group list is copied with toList before it is handed to the adapter.
                    val topNMaterals =
                        service.getVidTemplateList(groupCode).toList()
                    showTopNResult(topNMaterals)
                }

                override fun onNetFailed() {

                    if (isSearchRequest) {
                        return
                    }
                    // A failed fetch shows the empty view again, which sends another feedback
                    // exposure event.
                    showEmptyResult()
                }
            })
    }

    /**
     * Only real search results go to the "search" TemplateCache category; recommendation items are
     * skipped.
     */
    private fun addExposeForRequestParam(template: VidTemplate) {
        if (curNoSearchResult) {
            return
        }
        TemplateCache.addTemplate(template, "search")
    }

    /**
     * True from requestSearch until onNoSearchResult starts a recommend fetch; it lets late fetch
     * callbacks know they are stale.
     */
    private var isSearchRequest = false


    /**
     * Hides the recommendation title and list and scrolls back to the top; each call also logs a
     * feedback exposure event.
     */
    private fun showEmptyResult() {
        binding.emptyLayout.isVisible = true
        binding.recommendTitle.isVisible = false
        binding.recyclerView.isVisible = false
        resetAppbarLayoutTop()
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Search_feedback_Exposure_V1_1_0", HashMap<String, String>())
    }

    /**
     * Setting curNoSearchResult stops API exposure recording and load-more events. The empty
     * layout and the list are both shown with the recommend title, and exposure is recorded only
     * if the fragment is resumed.
     */
    private fun showTopNResult(topNMaterals: List<VidTemplate>) {
        curNoSearchResult = true
        currentShowType = "search_recommend"
        mAdapter?.setTemplates(topNMaterals)
        binding.emptyLayout.isVisible = true
        binding.recommendTitle.isVisible = true
        binding.recyclerView.isVisible = true
        binding.recyclerView.setLoading(true)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleScope.launch {
                delay(100)
                recordExposureRate()
            }
        }
    }

    /**
     * The header is expanded again only when the behavior is an AppBarLayout.Behavior, and the
     * list is scrolled to position 0 in every case.
     */
    private fun resetAppbarLayoutTop() {
        var behavior = (binding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior
        behavior?.let {
            if (it is AppBarLayout.Behavior) {
                (it as AppBarLayout.Behavior).apply {
                    if (topAndBottomOffset != 0) {
                        topAndBottomOffset = 0
                    }
                }
            }
        }
        binding.recyclerView.scrollToPosition(0)
    }

    private fun recycleViewListener() {
        binding.recyclerView.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Glide requests are paused only while a fling is settling and resumed in the
                    // idle and dragging states. Exposure is recorded each time scrolling comes to
                    // rest.
                    val pause = newState == RecyclerView.SCROLL_STATE_SETTLING
                    GlideUtils.resumeOrPauseRequests(activity, pause)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recordExposureRate()
                    }
                }
            })
        }
    }

    /**
     * Reused on each exposure pass to avoid creating new arrays; the size of 2 matches the span
     * count.
     */
    private val positionsLastVisibleItem = IntArray(2)
    private val positionsFirstVisibleItem = IntArray(2)

    /**
     * Reports exposure of the visible templates not reported yet.
     */
    internal fun recordExposureRate() {
        // Skips the pass when the fragment is hidden or detached, or when the adapter has no
        // templates.
        if(!userVisibleHint || !isAdded) {
            return
        }
        val itemCount = mAdapter?.templates?.size ?: 0
        if(itemCount <= 0) {
            return
        }
        val firstPosArray =
            (binding.recyclerView.layoutManager as SafeStaggeredGridLayoutManager)
                .findFirstVisibleItemPositions(positionsFirstVisibleItem)
        // Both arrays hold one entry per span, so their size must match the span count of 2 set on
        // the layout manager. The smallest first position and the largest last position bound the
        // range. For example, first [5,4] and last [10,11] scan positions 4..11.
        val firstPos = firstPosArray?.filter { it >= 0 }?.minOrNull() ?: -1
        val lastPosArray =
            (binding.recyclerView.layoutManager as SafeStaggeredGridLayoutManager).findLastVisibleItemPositions(
                positionsLastVisibleItem
            )
        // The maximum ignores -1 entries unless every span reports -1, in which case the range
        // check below skips the scan.
        val lastPos = lastPosArray?.maxOrNull() ?: -1
        if (firstPos >= 0 && lastPos >= 0 && firstPos <= lastPos) {
            for (pos in firstPos..lastPos) {
                if (pos < 0) {
                    continue
                }
                val list = mAdapter?.templates ?: emptyList()
                if (pos < list.size) {
                    // exposureTagCache lets each template id be reported once between clears, even
                    // when the same id appears at several positions.
                    if (exposureTagCache.contains(list[pos].ttid)) {
                        continue
                    }
                    list[pos].ttid?.let { exposureTagCache.add(it) }
                    list[pos].let {
                        reportTemplateExposure(
                            it.ttid,
                            it.title,
                            it.isCurrentCacheData.toString(),
                            it.traceId ?: ""
                        )
                        // A newly seen template also goes to TemplateCache and ExposeManager, and
                        // both of these skip it while recommendations are shown.
                        addExposeForRequestParam(it)
                        addExposeForApi(it, pos)
                    }
                }
            }
        }
    }

    /**
     * Cleared on pause and on each new search, so templates still on screen are reported again
     * after the page resumes.
     */
    private val exposureTagCache = HashSet<String>(16)

    /**
     * Clearing here makes the next resume report visible templates again; pending ExposeManager
     * records are flushed.
     */
    override fun onPause() {
        super.onPause()
        exposureTagCache.clear()
        ExposeManager.flush()
    }

    override fun onResume() {
        super.onResume()
        if (needLogResultInResume) {
            // A deferred result-enter counts as a success when the empty layout is gone.
            recordResultEnter(binding.emptyLayout.isGone)
            needLogResultInResume = false
        }
        if (needLogExposureRateInResume) {
            recordExposureRate()
        }
        // Reset after each resume so that only the resume right after an ad impression skips the
        // exposure pass.
        needLogExposureRateInResume = true
    }

    private var needLogExposureRateInResume = true

    /**
     * Sends two events for the current keyword: a KV event with result yes/no, from "tags" when
     * fromTrending is true or "users" otherwise, and tab "template", plus an action report keyed
     * by the keyword.
     */
    private fun recordResultEnter(isSuccess: Boolean) {
        val entity = entity?: return
        val params = HashMap<String, String>()
        params["result"] = if (isSuccess) "yes" else "no"
        params["keyword"] = entity.keyword ?: ""
        TemplateEventBuilder.putParams(params, "from", if (entity.fromTrending) "tags" else "users",
            "tab", "template")
            .onKVEvent(context, "Template_Search_Result_Enter_V1_0_0", params)

        // Template_Search_Result_Enter
        TemplateReportHelper.reportActionWithCustomId(
            "Template_Search_Result_Enter",
            entity.keyword ?: "",
            "search",
            null,
            2
        )
    }

    private fun reportTemplateClick(id: String?, title: String?) {
        val params = HashMapBuilder.build("template_id", id, "template_name", title)
        // The type shows whether the click came from real results or from recommendations.
        params["type"] = currentShowType
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Search_Template_Click_V1_0_0", params)

    }

    private fun reportTemplateExposure(
        templateId: String?,
        templateName: String?,
        isCache: String,
        traceId: String
    ) {

        val params = HashMapBuilder.build("template_id", templateId, "template_name", templateName)
        // The keyword is added only for real results, and the source is always currentShowType
        // together with the trace id.
        if ("template_search" == currentShowType) {
            entity?.keyword?.let {
                params["keyword"] = it
            }
        }
        params["cache"] = isCache

        TemplateEventBuilder.putParams(params, "from", currentShowType,
            "traceId", traceId)
            .onKVEvent(context, "Template_Exposure_V1_0_0", params)
    }

    /**
     * 模板曝光埋点上报
     */
    private fun addExposeForApi(templatePO: VidTemplate, position: Int) {
        // exposeRecommendSet is cleared only by resetLog, not on pause, so ExposeManager gets at
        // most one record per template id per search.
        if (curNoSearchResult || exposeRecommendSet.contains(templatePO.ttid)) {
            return
        }

        exposeRecommendSet.add(templatePO.ttid)
        ExposeManager.recordExpose(templatePO, "search", position, 2)
    }

    /**
     * Holds ids already sent to ExposeManager during the current search.
     */
    private val exposeRecommendSet: MutableSet<String> = mutableSetOf()

    /**
     * Runs before every search, so exposure dedup sets, TemplateCache's "search" category and
     * ExposeManager all start empty.
     */
    private fun resetLog() {
        exposeRecommendSet.clear()
        exposureTagCache.clear()
        TemplateCache.clearCategory("search")
        ExposeManager.clear()
    }

    /**
     * An inner class so it can use the fragment's activity; both spacings are converted from dp
     * once, when it is constructed.
     */
    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {

        var edgeSpacing = DensityUtils.dp2px(activity, 9f)
        var innerSpacing = DensityUtils.dp2px(activity, 3f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // The column comes from the span index the layout manager assigned. The left column gets 9dp
            // outside and 3dp inside, giving a 6dp gap between columns. A view with no span
            // assigned (-1) gets only the top spacing.
            val lineIndex = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex
                ?: (position % 2)
            if (lineIndex == 0) {
                // 第一个元素
                outRect.left = edgeSpacing
                outRect.right = innerSpacing
            } else if (lineIndex == 1) {
                // 最后一个元素
                outRect.left = innerSpacing
                outRect.right = edgeSpacing
            }
            // Every item gets the 9dp top spacing, and no bottom spacing is set.
            outRect.top = edgeSpacing
        }
    }

    /**
     * Any EventMarker posted on the bus asks for the next page with loadMore(true), except while
     * recommendations are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadMoreDataEvent(event: EventMarker) {
        if (curNoSearchResult) {
            return
        }
        searchTemplateViewModel.loadMore( true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNeedScrollToTemplateEvent(event: NeedScrollToTemplateEvent) {
        // Returns early when the ttid or the template list is empty; otherwise it scans for the
        // first template whose ttid matches and scrolls it to the top.
        event.ttid.takeIf { it.isNotEmpty() }?.run {
            val list = mAdapter?.templates?.takeIf { it.isNotEmpty() } ?: return
            var index = -1
            var i = 0
            val size = list.size
            while (i < size) {
                if (list[i].ttid == event.ttid) {
                    index = i
                    break
                }
                i++
            }
            binding.recyclerView.layoutManager?.let {
                if (it is SafeStaggeredGridLayoutManager) {
                    it.scrollToPositionWithOffset(index, 0)
                }
            }
        }
    }

    /**
     * A nested class that calls the fragment's private view model directly; the loading flag it
     * sets is cleared only when a later non-empty page arrives.
     */
    class LoadMoreListener(
        private val view: LoadMoreRecyclerView,
        private val template: FragmentSearchTemplate
    ) :
        OnLoadMoreListener {
        override fun onLoadMore() {
            view.setLoading(true)
            template.searchTemplateViewModel.loadMore()
        }
    }

    /** 广告 start*/
    fun requestEnterTemplateAd() {
        // Preloads only when the manager can show an ad and the config turns preloading on. The
        // 1.5 s wait runs in the lifecycleScope, so it is cancelled if the fragment is destroyed.
        if (EnterTemplateAdManager.getInstance().canShow()) {
            val adConfig = EnterTemplateAdManager.getInstance().adConfig
            if (adConfig?.preLoadOpen == true) {
                lifecycleScope.launch {
                    delay(1500)
                    EnterTemplateAdManager.getInstance().load(requireActivity(), null)
                }
            }
        }
    }
    /** 广告 end*/
}
