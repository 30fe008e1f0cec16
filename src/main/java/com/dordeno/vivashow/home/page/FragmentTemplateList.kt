package com.dordeno.vivashow.home.page

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.feed.model.FeedItem
import app.feed.model.FeedLoadingItem
import com.dordeno.vivashow.base.BaseBindingFragment
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.TemplateAdapter
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter
import com.dordeno.vivashow.home.databinding.FragmentHomeTemplateListBinding
import com.dordeno.vivashow.home.manager.HomeBannerModel
import com.dordeno.vivashow.home.viewmodel.TemplateListViewModel
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.event.NotifyLikeTemplates
import com.lorlavia.mobile.tools.service.event.TemplateAdd
import com.lorlavia.mobile.tools.service.event.TemplateDelete
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.tool.editor.misc.manager.ExposeManager
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import com.selterel.garvotia.template.TemplateServiceImpl

/**
 * The staggered template grid of one home tag (a second-level tab of a template group). It asks
 * TemplateListViewModel for the tag's templates page by page, refreshes on pull, loads the next page
 * near the end of the list, records exposures of the visible templates, and opens the template wheel
 * at the tapped template. The home's 660 banner config shows as the grid's second row; the Liked
 * tab (group -99) follows each like and unlike made on a preview.
 */
class FragmentTemplateList : BaseBindingFragment<FragmentHomeTemplateListBinding>() {

    companion object {
        private const val KEY_POSITION = "second_tab_position"
        private const val KEY_TAB_MODEL = "tab_model"
        private const val PAGE_SIZE = 20
        private const val FROM = "home"

        @JvmStatic
        fun newInstance(tabModel: TemplateTabAdapter.TemplateTagModel, position: Int) =
            FragmentTemplateList().also {
                it.arguments = Bundle().apply { putInt(KEY_POSITION, position); putSerializable(KEY_TAB_MODEL, tabModel) }
            }
    }

    // Kept in the arguments, so a fragment recreated after a configuration change or process restore keeps its tag.
    private val tabModel by lazy { arguments?.getSerializable(KEY_TAB_MODEL) as? TemplateTabAdapter.TemplateTagModel }

    lateinit var model: TemplateListViewModel

    val templateAdapter: TemplateAdapter by lazy { TemplateAdapter(requireContext()) }

    private val templates = ArrayList<VidTemplate>()

    private var pageIndex = 1

    private var loading = false

    private var selectTab = false

    private val groupCode: Long
        get() = tabModel?.ttId ?: 0L

    fun isModelInit() = ::model.isInitialized

    fun setSelectTab(selected: Boolean) {
        selectTab = selected
    }

    override fun getLayoutResId() = R.layout.fragment_home_template_list

    override fun returnPageName(): String? = "FragmentTemplateList"

    override fun afterInject() {
        if (!::model.isInitialized) {
            model = ViewModelProvider(this).get(TemplateListViewModel::class.java)
            model.selectTagData(tabModel, arguments?.getInt(KEY_POSITION) ?: 0)
        }

        templateAdapter.setCategoryId(groupCode.toString())
        templateAdapter.setCategoryName(tabModel?.title)
        templateAdapter.setItemClickListener(object : TemplateAdapter.OnItemClickListener {
            override fun onTemplateClicked(position: Int) {
                onItemClick(position)
            }

            override fun onLoadMoreClicked(position: Int) {
                loadMoreData(pageIndex + 1)
            }
        })

        mDatabind.rvTemplate.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = templateAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        processCacheExposure(false)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy > 0 && !loading && !recyclerView.canScrollVertically(1)) {
                        loadMoreData(pageIndex + 1)
                    }
                }
            })
        }
        mDatabind.refreshLayout.setOnRefreshListener { requestPage(1, false) }

        model.getResultLiveDataOf().observe(viewLifecycleOwner) { onTemplatesLoaded() }
        HomeBannerModel.bannerData.observe(viewLifecycleOwner) { insertBanner() }
        model.loadingLiveData.observe(viewLifecycleOwner) { showing ->
            if (showing == false) {
                loading = false
                mDatabind.loadingView.visibility = View.GONE
                mDatabind.refreshLayout.isRefreshing = false
            }
        }
        model.failedLiveData.observe(viewLifecycleOwner) { failed ->
            if (failed == true) showEmpty()
        }
        model.networkErrorLiveData.observe(viewLifecycleOwner) { error ->
            if (error == true) showEmpty()
        }

        mDatabind.loadingView.visibility = View.VISIBLE
        requestPage(1, true)
    }

    private fun requestPage(page: Int, canUseCache: Boolean) {
        loading = true
        pageIndex = page
        model.requestTemplateList(
            groupCode,
            page,
            PAGE_SIZE,
            canUseCache,
            tabModel?.updateTime ?: "",
            templates.size,
            page <= 1,
            from = FROM
        )
    }

    /** Requests the given page of this tag (the home page asks for more on RequestDataEvent). */
    fun loadMoreData(pageIndex: Int) {
        if (!::model.isInitialized || loading) return
        requestPage(pageIndex, true)
    }

    private fun onTemplatesLoaded() {
        val page = model.getCachedTemplates(groupCode, pageIndex) ?: return
        loading = false
        mDatabind.loadingView.visibility = View.GONE
        mDatabind.refreshLayout.isRefreshing = false
        if (pageIndex <= 1) {
            templates.clear()
            templates.addAll(page)
            if (groupCode == TemplateServiceImpl.LIKED_GROUP_CODE) refreshLikeTemplateResult(page)
            else templateAdapter.setTemplates(page)
            insertBanner()
        } else if (page.isNotEmpty()) {
            templates.addAll(page)
            templateAdapter.addTemplates(page)
        }
        page.forEach { TemplateCache.addTemplate(it, groupCode.toString()) }
        mDatabind.emptyView.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
        mDatabind.rvTemplate.post(ExposureRunnable(this))
    }

    /** Puts the home's banners (config 660) second in a template group's grid (not in Liked). */
    private fun insertBanner() {
        if (groupCode == TemplateServiceImpl.LIKED_GROUP_CODE) return
        HomeBannerModel.getBanner()?.let { templateAdapter.insertBanner(it, listOf(), 0, null, 1) }
    }

    /** Shows the loading view for FeedLoadingItem and hides it for any other status. */
    fun showLoadStatus(status: FeedItem) {
        mDatabind.loadingView.visibility = if (status == FeedLoadingItem) View.VISIBLE else View.GONE
    }

    /** On the Liked tab, a liked template goes first in the grid and an unliked one leaves it. */
    fun onLikeChanged(event: NotifyLikeTemplates) {
        if (groupCode != TemplateServiceImpl.LIKED_GROUP_CODE || view == null) return
        val template = event.vidTemplate
        if (event.type == TemplateAdd && templates.none { it.ttid == template.ttid }) {
            templates.add(0, template)
            templateAdapter.prependTemplate(template)
        } else if (event.type == TemplateDelete && templates.removeAll { it.ttid == template.ttid }) {
            templateAdapter.removeTemplate(template)
        }
        mDatabind.emptyView.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showEmpty() {
        loading = false
        mDatabind.loadingView.visibility = View.GONE
        mDatabind.refreshLayout.isRefreshing = false
        mDatabind.emptyView.visibility = if (templates.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Records the templates now on screen as exposed; force also sends the batch at once.
     */
    fun processCacheExposure(force: Boolean) {
        if (!isAdded || !(userVisibleHint || selectTab)) return
        val manager = mDatabind.rvTemplate.layoutManager as? StaggeredGridLayoutManager ?: return
        val first = manager.findFirstVisibleItemPositions(null).minOrNull() ?: return
        val last = manager.findLastVisibleItemPositions(null).maxOrNull() ?: return
        if (first < 0 || last < 0) return
        for (position in first..last) {
            // Banner, ad, topic and loading rows hold a blank template, not one to report.
            if (TemplateAdapter.isAdType(templateAdapter.getData()[position].viewType)) continue
            ExposeManager.recordExpose(templateAdapter.getTemplate(position), groupCode.toString(), position)
        }
        if (force) ExposeManager.flush()
    }

    /** Opens the template wheel at the template in this position of the grid. */
    fun onItemClick(position: Int) {
        val template = templateAdapter.getTemplate(position) ?: return
        val index = templates.indexOf(template).takeIf { it >= 0 } ?: return
        val secondTab = model.selectedTab
        ModuleServiceMgr.getService(IEditorService::class.java)?.startTemplateWheel(
            activity,
            templates,
            index,
            groupCode.toString(),
            tabModel?.title,
            FROM,
            true,
            secondTab?.event?.parameterBean?.tagID,
            secondTab?.name
        )
    }
}
