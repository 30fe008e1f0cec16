/*
 * Runs a template search screen with a text field, stored search history, trending tags, a
 * hot-template list, a two-tab result pager, and a banner ad plus an exit ad for users who are not
 * Pro. initView sets things up in a fixed order: insets, event bus, view model, SearchViewHolder
 * (history, tags, pager), the Pro and ad checks, and then the hot-template request and its
 * observer. Searches from the Enter key, a tag or a history entry all go through performSearch.
 * performSearch asks the view model to search, switches the screen to results, and moves the
 * keyword to the front of a five-entry history stored in preferences. Back and cancel both go
 * through handleExit, which may show the exit ad before finishing, while lifecycle observers
 * pause, resume and destroy the banner and reset the exit ad.
 */
package com.dordeno.vivashow.search.page

import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.anythink.banner.api.ATBannerView
import maputil.HashMapBuilder
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dordeno.common.retrofitlib.api.TagsProxy
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.ad.SearchCancelAd
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.config.SearchBannerAdConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus_editor.CloseSearchEvent
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.lib.ad.utils.AdSizeUtils
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.search.SearchEntity
import com.dordeno.vivashow.search.adapter.HotSearchAdapter
import com.dordeno.vivashow.search.adapter.HotSearchItemDecoration
import com.dordeno.vivashow.search.adapter.SearchHistoryAdapter
import com.dordeno.vivashow.search.adapter.SearchVpAdapter
import com.dordeno.vivashow.search.bean.SearchHistoryBean
import com.dordeno.vivashow.search.databinding.ActivitySearchLayoutBinding
import com.dordeno.vivashow.search.viewmodel.SearchViewModel
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.module_resource.R
import com.selterel.garvotia.module.service.multivideo.VideoTagRecommendEntity
import com.selterel.garvotia.module.service.multivideo.VideoTagResponse
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.vungle.ads.BannerView
import com.zhy.view.flowlayout.FlowLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import textevents.TextChangeEvents
import app.util.BuildFlags
import app.util.DensityUtils
import toolkit.KeyboardUtils
import app.util.PreferenceUtils

/**
 * 搜索页面
 *
 */
class SearchActivity : BaseActivity<ActivitySearchLayoutBinding>(ActivitySearchLayoutBinding::inflate) {

    /**
     * Assigned in initView; later code dereferences it with !!, so search or hot-template calls
     * made before initView would throw.
     */
    private var viewModel: SearchViewModel? = null
    /**
     * Created in initView; performSearch and onResume reach the pre-search views through it.
     */
    private var viewHolder: SearchViewHolder? = null
    /**
     * Assigned inside the SearchViewHolder init block; the clear button only uses it after that
     * block has run.
     */
    private lateinit var mSearchHistoryAdapter: SearchHistoryAdapter
    private val pagerAdapter: SearchVpAdapter = SearchVpAdapter(this)

    /**
     * Written only by checkProAndLoadAd, which must run before setupAds because loadAdConfig and
     * setupBannerAd read it.
     */
    private var isPro = false
    /**
     * Set to true only when the exit ad was available and a load was started; handleExit uses it
     * to decide whether to try the ad before finishing.
     */
    private var adShown = false
    /**
     * After loadAdConfig this is never null for non-Pro users; for Pro users it stays null, but
     * setupBannerAd returns on isPro before reaching its !! use.
     */
    private var searchBannerAdConfig: SearchBannerAdConfig? = null
    private var bannerAdProxy: AdBannerViewProxy? = null
    private var bannerContainer: LinearLayout? = null

    companion object {
        /**
         * Sent as the modelcode parameter of the trending-tag request.
         */
        const val MODEL_CODE = "62002"

        /**
         * The same string serves as both the key and the file name; every history read and write
         * passes the pair together.
         */
        const val HISTORY_KEY = "TemplateSearchHistory" // 历史记录key

        const val HISTORY_FILE_KEY = "TemplateSearchHistory" // 历史记录文件key

        const val HOT_SEARCH_FROM = "search_hot" // 热搜词模板来源
    }

    override fun initView() {
        // Pads the root layout by the system bar and display-cutout insets so that content stays
        // clear of them. It returns the insets unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, c ->
            val systemBarsType = WindowInsetsUtils.getSystemBarsType(v, "v", c, "insets")
            val insets = c.getInsets(
                systemBarsType or WindowInsetsCompat.Type
                    .displayCutout()
            )
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            c
        }
        // Needed for eventBusClose to receive CloseSearchEvent; the matching unregister is in
        // onDestroy.
        AppEventBus.getDefault().register(this@SearchActivity)
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        // 上报事件
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this@SearchActivity,
            "Template_Search_Page_Enter_V1_0_0", HashMap()
        )

        // 主view初始化
        viewHolder = SearchViewHolder()
        binding.etSearch.setOnKeyListener { v, keyCode, event -> onKey(v, keyCode, event) }
        binding.etSearch.postDelayed({ KeyboardUtils.showKeyboard(binding.etSearch) }, 500)
        // Runs after every text change and shows the clear button only while the field holds text.
        TextChangeEvents.afterTextChangeEvents(binding.etSearch)
            .subscribe { _ ->
                // 输入为空时隐藏清空按钮
                if (binding.etSearch.text.toString().isEmpty()) {
                    binding.btnClear.visibility = View.GONE
                } else {
                    binding.btnClear.visibility = View.VISIBLE
                }
            }

        // Must come before setupAds, which depends on isPro being settled.
        checkProAndLoadAd()
        setupAds()

        // 获取热搜词数据
        viewModel!!.requestHotTemplates()

        // 获取热搜词数据回调
        viewModel!!.hotTemplateList
            .observe(
                this,
                Observer { list: List<VidTemplate>? -> // 展示热搜词数据
                    viewHolder!!.showHotTemplates(list)
                })
    }

    /**
     * If the pay service is missing, isPro stays false and the ad path runs. onPageEnter is called
     * for every non-Pro visit before availability is checked, and the destroy observer is
     * registered only when a load was actually started.
     */
    private fun checkProAndLoadAd() {
        val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
        if (payService != null) isPro = payService.isPro
        if (!isPro) {
            val adManager = SearchCancelAd
            adManager.onPageEnter()
            if (adManager.isAvailable()) {
                adShown = true
                adManager.load(this@SearchActivity, null)
                registerDestroyObserver()
            }
        }
    }

    private fun setupAds() {
        loadAdConfig()
        setupBannerAd()
    }

    /**
     * Falls back to a default SearchBannerAdConfig when the remote config has no search banner
     * entry, so setupBannerAd can safely dereference it.
     */
    private fun loadAdConfig() {
        if (isPro) {
            binding.layoutBanner.visibility = View.GONE
            return
        }
        val config = AdConfigMgr.getAdAllConfig()
        if (config.adConfig != null && config.adConfig!!.searchBannerAdConfig != null) {
            searchBannerAdConfig = config.adConfig!!.searchBannerAdConfig
        }
        if (searchBannerAdConfig == null) {
            searchBannerAdConfig = SearchBannerAdConfig()
        }
    }

    /**
     * The container stays hidden until a load callback fires. Each callback clears the container
     * and inserts the new view at index 0, so at most one banner is shown at a time.
     * onVungleBannerLoaded does nothing, so for that type the container stays hidden.
     */
    private fun setupBannerAd() {
        if (isPro || !searchBannerAdConfig!!.switchIsOn()) {
            binding.layoutBanner.visibility = View.GONE
            return
        }
        bannerContainer = binding.layoutBanner
        bannerContainer?.visibility = View.GONE
        bannerAdProxy = AdBannerViewProxy(
            this,
            object : BaseAdRevenueListener("search_banner") {
                override fun onAtBannerLoaded(aTBannerView: ATBannerView) {
                    bannerContainer?.removeAllViews()
                    bannerContainer?.visibility = View.VISIBLE
                    bannerContainer?.addView(aTBannerView, 0)
                }

                override fun onViewBannerLoaded(adView: View) {
                    bannerContainer?.removeAllViews()
                    bannerContainer?.visibility = View.VISIBLE
                    bannerContainer?.addView(adView, 0)
                }

                override fun onAdManagerBannerLoaded(adManagerAdView: AdManagerAdView) {
                    bannerContainer?.removeAllViews()
                    bannerContainer?.visibility = View.VISIBLE
                    bannerContainer?.addView(adManagerAdView, 0)
                }

                override fun onVungleBannerLoaded(bannerView: BannerView) {}
            })
        // Passes the config, its request mode, the scene name and a key list; BuildFlags decides
        // which of the two ad unit strings is passed as the argument to getAdmobKeyList.
        bannerAdProxy!!.configure(
            searchBannerAdConfig,
            searchBannerAdConfig!!.userRequestMode,
            "search_banner",
            searchBannerAdConfig?.getAdmobKeyList(if (BuildFlags.isDebug || BuildFlags.isTestAd) "ca-app-pub-3940256099942544/6300978111" else "ca-app-pub-0000000000000000/0000000000")
        )
        // The size height is in dp and is converted to pixels for the container. A height of 0 or
        // less leaves the container's existing layout height unchanged.
        val adSize = AdSizeUtils.getAdSize(this, null)
        if (adSize.height > 0) {
            bannerContainer!!.layoutParams.height = DensityUtils.dpToPx(adSize.height.toFloat())
        }
        bannerAdProxy!!.adSize = adSize
        bannerAdProxy!!.adCallback =
            LoggingBannerAdListener(
                "search_banner",
                System.currentTimeMillis()
            )
        // The lifecycle is bound before loadAd, so pause, resume and destroy also cover a request
        // that is still in flight.
        bindBannerLifecycle()
        AdEventReporter.reportMiddleAdRequest("search_banner", "4")
        AdSceneReporter.trackScene("search_banner", "4")
        bannerAdProxy!!.loadAd(this, true)
    }

    /**
     * Only called from setupBannerAd after bannerAdProxy is assigned. onDestroy nulls the proxy,
     * and pause and resume check it first, so late lifecycle events do nothing after teardown.
     */
    private fun bindBannerLifecycle() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                if (bannerContainer != null) {
                    // bannerContainer is set in setupBannerAd just before bannerAdProxy, so when
                    // the container is non-null the proxy has also been set by this point.
                    bannerContainer!!.removeView(bannerAdProxy!!.adManagerView)
                }
                if (bannerAdProxy != null) {
                    bannerAdProxy!!.onDestroy()
                    bannerAdProxy!!.destroyAds()
                    bannerAdProxy = null
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                if (bannerAdProxy != null) {
                    bannerAdProxy!!.pauseAd()
                }
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                if (bannerAdProxy != null) {
                    bannerAdProxy!!.resumeAd()
                }
            }
        })
    }

    /**
     * Resets the shared SearchCancelAd when this page is destroyed, so its state is not
     * reused by a later visit.
     */
    private fun registerDestroyObserver() {
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onCancelAdDestroy() {
                if (adShown) {
                    SearchCancelAd.reset()
                }
            }
        })
    }

    /**
     * Holds the pre-search state (trending tags, whether a search has started, first tab event).
     * Its init block wires the buttons, tags, tabs and history list and then starts the tag
     * request.
     */
    inner class SearchViewHolder {

        /**
         * Null until requestTrendingTags succeeds; the history show/hide checks treat null the
         * same as an empty list.
         */
        private var tagList: List<VideoTagResponse.TagBean>? = null
        /**
         * Set to true by onSearchStarted and never cleared here; once set, the delayed tag display
         * no longer brings the history panel back.
         */
        private var isEditing = false
        /**
         * The first selection event is skipped without tracking. After that, position 0 reports
         * template and every other position reports creator.
         */
        private var isFirstSwitch = true

        init {
            // 清空按钮
            binding.btnCancel.setOnClickListener { handleExit() }
            // Empties the field and reloads the stored history into the adapter. The history panel
            // is hidden, which shows the results area, only when there is no history and no tags.
            // For example, 0 entries with tagList null calls hideHistory.
            binding.btnClear.setOnClickListener {
                binding.etSearch.setText("")
                KeyboardUtils.showKeyboard(binding.etSearch)
                val bean = PreferenceUtils.getObject(
                    HISTORY_KEY, HISTORY_FILE_KEY,
                    SearchHistoryBean::class.java
                )
                    ?: SearchHistoryBean(ArrayList())
                mSearchHistoryAdapter.setData(bean.list)
                if (bean.list.size == 0 && (tagList == null || tagList!!.isEmpty())) hideHistory()
                else showHistory()
            }

            // 推荐
            binding.tagsView.setListener { _: View, position: Int, _: FlowLayout ->
                if (tagList!!.size <= position) {
                    // Ignores clicks at positions past the end of the current tag list.
                    return@setListener false
                }
                val bean = tagList!![position]
                // Passes fromHistory true so the tag text is also copied into the search field.
                performSearch(bean.name, fromHistory = true, fromTrending = true)
                trackTagClick(bean.name)
                false
            }

            // viewpager滑动监听
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (isFirstSwitch) {
                        isFirstSwitch = false
                        return
                    }
                    if (tab.position == 0) {
                        trackTabEvent("template")
                    } else {
                        trackTabEvent("creator")
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // viewpager滑动
            binding.viewPager.adapter = pagerAdapter
            TabLayoutMediator(
                binding.tabLayout, binding.viewPager
            ) { tab, position ->
                if (position == 0) {
                    tab.setText(R.string.str_nav_template)
                } else {
                    tab.setText(R.string.str_creator)
                }
            }.attach()
            binding.rvHistory.layoutManager = LinearLayoutManager(this@SearchActivity)

            // 历史记录
            val bean = PreferenceUtils.getObject(
                HISTORY_KEY, HISTORY_FILE_KEY,
                SearchHistoryBean::class.java
            )
                ?: SearchHistoryBean(ArrayList())
            val histories = bean.list
            // The adapter starts with the list read from preferences, which is an empty list when
            // nothing is stored.
            mSearchHistoryAdapter = SearchHistoryAdapter(histories)
            binding.rvHistory.adapter = mSearchHistoryAdapter
            mSearchHistoryAdapter.setOnHistoryListener(object : SearchHistoryAdapter.OnHistoryListener {
                override fun onItemClick(searchStr: String, position: Int) {
                    trackHistoryClick(searchStr, position)
                    performSearch(searchStr, fromHistory = true, fromTrending = false)
                }

                // trackHistoryClear runs before storage is overwritten, so the event reports the
                // old count. showHistory then keeps the panel open but hides the now-empty list.
                override fun onClearAll() {
                    // 清空历史记录缓存
                    trackHistoryClear()
                    PreferenceUtils.putObject(
                        HISTORY_KEY, HISTORY_FILE_KEY,
                        SearchHistoryBean(ArrayList())
                    )
                    showHistory()
                }

                // Re-reads the stored bean, removes the entry, writes it back, and hides the panel
                // only if both history and tags are now empty.
                override fun onItemDelete(text: String) {
                    // 删除历史记录缓存
                    val bean = PreferenceUtils.getObject(
                        HISTORY_KEY, HISTORY_FILE_KEY,
                        SearchHistoryBean::class.java
                    )
                    bean.list.remove(text)
                    PreferenceUtils.putObject(HISTORY_KEY, HISTORY_FILE_KEY, bean)
                    if (bean.list.size == 0 && (tagList == null || tagList!!.isEmpty())) hideHistory()
                    else showHistory()
                }
            })
            // The panel is shown at once only when stored history exists; otherwise a successful
            // tag request may show it later through showTagsDelayed.
            requestTrendingTags()
            if (!histories.isNullOrEmpty()) {
                showHistory()
            }
        }

        // 获取推荐标签
        private fun requestTrendingTags() {
            val hashMap = HashMapBuilder.of("modelcode", MODEL_CODE)
            TagsProxy.getRecommendTags(
                hashMap,
                object : RetrofitCallback<VideoTagRecommendEntity>() {
                    // tagList is replaced even when the response has no tags. Only a non-empty
                    // list schedules the delayed display.
                    override fun onSuccess(videoTagRecommendEntity: VideoTagRecommendEntity?) {
                        tagList = videoTagRecommendEntity?.tags
                        binding.tagsView.setTagsViewData(tagList)
                        if (tagList != null && tagList!!.isNotEmpty()) {
                            showTagsDelayed()
                        }
                    }
                })
        }

        // 展示历史记录
        private fun showHistory() {
            // The list's visibility is based on what is stored in preferences, not on the
            // adapter's contents. The results area is always hidden here.
            binding.layoutHistory.visibility = View.VISIBLE
            val historyBean = PreferenceUtils.getObject(
                HISTORY_KEY, HISTORY_FILE_KEY,
                SearchHistoryBean::class.java
            )
            if (historyBean != null && historyBean.list != null && historyBean.list.isNotEmpty()) {
                binding.rvHistory.visibility = View.VISIBLE
            } else {
                binding.rvHistory.visibility = View.GONE
            }
            binding.layoutSearchResult.visibility = View.GONE
        }

        // 隐藏历史记录
        private fun hideHistory() {
            binding.layoutHistory.visibility = View.GONE
            binding.layoutSearchResult.visibility = View.VISIBLE
        }

        // 展示推荐标签
        private fun showTagsDelayed() {
            // After 200 ms the tags become visible. The history panel is re-shown and tag exposure
            // is tracked only if no search has started by then.
            binding.tagsView.postDelayed({
                binding.tagsView.visibility = View.VISIBLE
                if (!isEditing) {
                    showHistory()
                    trackTagsExposure(tagList)
                }
            }, 200)
        }

        // 标签曝光
        private fun trackTagsExposure(tags: List<VideoTagResponse.TagBean>?) {
            if (tags != null) {
                for (bean in tags) {
                    trackTagExposure(bean.name)
                }
            }
        }

        // 点击推荐标签/搜索按钮
        fun onSearchStarted() {
            // Marks editing so the pending showTagsDelayed callback will not switch back to the
            // history panel.
            isEditing = true
            binding.layoutHistory.visibility = View.GONE
            binding.layoutSearchResult.visibility = View.VISIBLE
        }

        // 展示热搜词
        fun showHotTemplates(list: List<VidTemplate>?) {
            // With a null or empty list, both the title and the list are hidden and nothing else
            // is set up.
            if (list == null || list.isEmpty()) {
                binding.hotSearchTitle.visibility = View.GONE
                binding.rvHotSearch.visibility = View.GONE
                return
            }
            binding.hotSearchTitle.visibility = View.VISIBLE
            binding.rvHotSearch.visibility = View.VISIBLE
            // A new adapter is created on each call; its click callback passes that same adapter
            // on, so clicks use its template list.
            val hotSearchAdapter = HotSearchAdapter()
            hotSearchAdapter.setOnItemClickListener { template -> onHotTemplateClick(hotSearchAdapter, template) }
            binding.rvHotSearch.itemAnimator = null
            binding.rvHotSearch.addItemDecoration(HotSearchItemDecoration())
            binding.rvHotSearch.adapter = hotSearchAdapter
            hotSearchAdapter.addTemplates(list)
            hotSearchAdapter.notifyItemRangeChanged(0, list.size)
            // Exposure is reported once 100 ms after binding, and again each time scrolling comes
            // to rest.
            binding.rvHotSearch.postDelayed({
                reportVisibleHotTemplates()
            }, 100)
            binding.rvHotSearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleHotTemplates()
                    }
                }
            })
        }

        // 热搜词事件埋点，统计曝光
        fun reportVisibleHotTemplates() {
            // Walks from the first to the last visible position, inclusive, tracking every index
            // that lies inside the adapter list. For example, first=2 and last=4 with 10 items
            // tracks 2, 3 and 4. It returns early when either position is -1 or first is greater
            // than last.
            val adapter = binding.rvHotSearch.adapter as HotSearchAdapter?
            if (adapter != null && adapter.templates.isNotEmpty()) {
                val list = adapter.templates
                val layoutManager = binding.rvHotSearch.layoutManager as LinearLayoutManager?
                if (layoutManager == null) return
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()
                if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0 || firstVisibleItemPosition > lastVisibleItemPosition) {
                    return
                }
                var i: Int = firstVisibleItemPosition
                while (true) {
                    if (i in 0 until list.size) {
                        trackHotTemplateExposure(list[i], i)
                    }
                    if (i == lastVisibleItemPosition) {
                        break
                    }
                    i++
                }
            }
        }

        // 热搜词曝光事件
        private fun trackHotTemplateExposure(template: VidTemplate?, position: Int) {
            // The position is sent as a string. Template fields are added only when the item is
            // non-null, so a null item reports just from and pos.
            val eventMap = HashMapBuilder.of("from", HOT_SEARCH_FROM)
            eventMap["pos"] = "" + position
            if (template != null) {
                eventMap["template_name"] = template.title
                eventMap["template_id"] = template.ttid
                eventMap["template_type"] = template.typeName
                eventMap["template_subtype"] = template.subtype
                // Concatenating with an empty string sends the boolean as "true" or "false".
                eventMap["cache"] = "" + template.isCurrentCacheData
                eventMap["traceId"] = template.traceId
            }
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this@SearchActivity,
                "Template_Exposure_V1_0_0", eventMap
            )
        }

        // 热搜词点击事件
        fun onHotTemplateClick(searchTE: HotSearchAdapter, clickItem: VidTemplate?): Void? {
            // Every path returns null; the Void? return type only matches the click callback.
            if (clickItem == null) {
                return null
            }
            // If no editor service is available, the click does nothing: no tracking and no
            // navigation.
            val editorService =
                ModuleServiceMgr.getService(IEditorService::class.java) ?: return null
            trackHotTemplateClick("Search_Suggest_Click_V_1_5_4", clickItem)
            // Global ad context is written before the player starts, with an empty extra and the
            // hot-search source.
            AdConstants2.templateId = clickItem.ttid
            AdConstants2.categoryId = ""
            AdConstants2.traceId = clickItem.traceId
            AdConstants2.from = HOT_SEARCH_FROM

            // 获取template列表,传递给播放器
            val list = searchTE.templates
            // If the clicked item is not found in the adapter list, the template wheel opens at
            // index 0.
            var index = list.indexOf(clickItem)
            if (index < 0) index = 0
            editorService.startTemplateWheel(
                this@SearchActivity, list,
                index, "", "", HOT_SEARCH_FROM, false,
                null, null
            )
            return null
        }

        // 热搜词点击量埋点
        private fun trackHotTemplateClick(eventID: String, clickItem: VidTemplate) {
            val map = HashMap<String, String>()
            // A non-empty titleFromTemplate overrides a non-empty title; when both are missing or
            // empty, the name sent is an empty string. template_id is sent only when ttid is
            // non-empty.
            var title = ""
            if (clickItem.title != null && clickItem.title!!.isNotEmpty()) {
                title = clickItem.title!!
            }
            if (clickItem.titleFromTemplate != null && clickItem.titleFromTemplate!!.isNotEmpty()) {
                title = clickItem.titleFromTemplate!!
            }
            map["template_name"] = title
            if (clickItem.ttid != null && clickItem.ttid!!.isNotEmpty()) {
                map["template_id"] = clickItem.ttid!!
            }
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this@SearchActivity, eventID, map)
        }
    }

    // 搜索请求
    private fun performSearch(
        searchStr: String,
        fromHistory: Boolean,
        fromTrending: Boolean
    ) {
        // Records that a search has happened, then hides the keyboard, runs the search, and
        // switches the screen to results before updating history.
        PreferenceUtils.putBoolean("sp_key_home_already_search", true)
        KeyboardUtils.hideKeyboard(binding.etSearch)
        val searchE = SearchEntity()
        searchE.keyword = searchStr
        searchE.fromTrending = fromTrending
        viewModel!!.search(searchE)
        if (fromHistory) {
            // Putting the cursor at the end leaves the copied keyword ready for editing.
            binding.etSearch.setText(searchStr)
            binding.etSearch.setSelection(searchStr.length)
        }
        viewHolder!!.onSearchStarted()
        var bean = PreferenceUtils.getObject(
            HISTORY_KEY, HISTORY_FILE_KEY,
            SearchHistoryBean::class.java
        )
        if (bean == null) {
            bean = SearchHistoryBean(ArrayList())
        }
        // History is kept as a move-to-front list with no duplicates, capped at 5. For example,
        // [a,b,c,d,e] plus c gives [c,a,b,d,e], and [a,b,c,d,e] plus f gives [f,a,b,c,d,e],
        // trimmed to [f,a,b,c,d].
        if (bean.list.contains(searchStr)) {
            bean.list.remove(searchStr)
        }
        bean.list.add(0, searchStr)
        if (bean.list.size > 5) {
            bean.list = bean.list.subList(0, 5)
        }
        PreferenceUtils.putObject(HISTORY_KEY, HISTORY_FILE_KEY, bean)
    }

    // 按下返回
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Does not call super, so back always goes through handleExit and the possible exit ad.
        handleExit()
        return
    }

    /**
     * If show returns false, the page finishes at once. Otherwise it finishes when the ad is
     * dismissed or fails to show; an impression alone never finishes it.
     */
    fun handleExit() {
        if (adShown) {
            AdSceneReporter.trackScene("search_cancel")
            val adManager = SearchCancelAd
            val shown = adManager.show(this@SearchActivity, object : AdLifecycleCallback() {
                override fun onAdClosed(adItem: AdItem?) {
                    finish()
                }

                override fun onAdFailedToShow(errorCode: Int) {
                    finish()
                }

                override fun onAdImpressed(adItem: AdItem?) {}
            })
            if (!shown) {
                finish()
            }
        } else {
            finish()
        }
    }

    // 回车键执行搜索
    fun onKey(
        v: View, keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Searches only on an Enter key-down with non-empty text. It always returns false, so the
        // key event is never consumed here.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            // 执行搜索
            if (binding.etSearch.text.toString().isNotEmpty()) {
                performSearch(binding.etSearch.text.toString(), fromHistory = false, fromTrending = false)
            }
        }
        return false
    }

    // 清空历史记录埋点
    private fun trackHistoryClear() {
        // Reads the stored history before it is cleared; when nothing is stored, the count is sent
        // as "0".
        val bean = PreferenceUtils.getObject(
            HISTORY_KEY, HISTORY_FILE_KEY,
            SearchHistoryBean::class.java
        )
        val map = HashMap<String, String>()
        map["count"] = if (bean != null) "" + bean.list.size else "0"
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Search_History_Delete_V1_0_0", map
        )
    }

    // 历史记录点击埋点
    private fun trackHistoryClick(text: String, position: Int) {
        val eventMap = HashMap<String, String>()
        // The order is 1-based, so the top entry at position 0 is reported as "1".
        TemplateEventBuilder.putParams(
            eventMap, "order",
            "" + (position + 1), "keyword", text
        )
            .onKVEvent(
                AppContextHolder.getContext(),
                "Search_History_Click_V1_0_0", eventMap
            )
    }

    // viewpager切换事件埋点
    private fun trackTabEvent(tab: String) {
        val hashMap = HashMapBuilder.of("tab", tab)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this@SearchActivity, "Tem_Search_Rslt_tab_Operation", hashMap)
    }

    // 推荐标签点击埋点
    private fun trackTagClick(text: String) {
        val map = HashMapBuilder.of("tag", text)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Search_Tag_Click_V1_1_0", map
        )
    }

    // 推荐标签曝光埋点
    private fun trackTagExposure(name: String) {
        val map = HashMapBuilder.of("tag", name)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Search_Tag_Exposure_V1_0_0", map
        )
    }

    /**
     * Lets other screens close this page by posting CloseSearchEvent; it is handled on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusClose(closeSearchEvent: CloseSearchEvent?) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Re-reports hot-template exposure on return to the page, but only while the hot list is
        // visible and the results area is hidden. The null check covers a resume before the view
        // holder exists.
        if (viewHolder != null && binding.rvHotSearch.visibility == View.VISIBLE
            && binding.layoutSearchResult.visibility == View.GONE
        ) {
            viewHolder!!.reportVisibleHotTemplates() // 热搜词事件埋点，统计曝光
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so no event reaches a destroyed activity.
        AppEventBus.getDefault().unregister(this@SearchActivity)
    }
}
