/*
 * Shows one topic's templates in a two-column staggered grid, with a header for the topic,
 * page-by-page loading, a bottom banner ad and an optional interstitial before a template opens in
 * the editor. Data flows from TopicListViewModel's LiveData into the header views and
 * TemplateAdapter, and the first non-empty page is what attaches the adapter to the list. Exposure
 * reporting is shared state: exposedTtids stops a template from being reported twice until the
 * next pause or first-page reload, and ExposeManager is flushed on pause. The banner config must
 * be loaded before the banner is set up, because setup reads the config's switch and keys.
 */
package com.dordeno.vivashow.home.page

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.collection.ArraySet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.callback.OnLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import app.glide.GlideUtils
import app.glide.ImageOptions
import loading.LoadingManager
import router.Branch
import router.Leaf
import app.util.BuildFlags
import app.util.DensityUtils
import app.util.ScreenUtils2
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.EnterTemplateAdManager
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.config.TopicBannerAdConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.NeedScrollToTemplateEvent
import com.dordeno.vivashow.eventbus_editor.CloseTopicEvent
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.TemplateAdapter
import com.dordeno.vivashow.home.databinding.ActivityTopicListBinding
import com.dordeno.vivashow.home.viewmodel.TopicListViewModel
import com.dordeno.vivashow.kotlinext.addScrollStateListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.lib.ad.utils.AdSizeUtils
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.wiget.SafeStaggeredGridLayoutManager
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.model.ModelConfig
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.misc.manager.ExposeManager
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import com.vungle.ads.BannerView
import com.brareza.vivashow.library.commonutils.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode

@Leaf(
    scheme = "home/TopicListActivity",
    leafType = LeafType.ACTIVITY,
    branch = Branch(name = "com.dordeno.vivashow.home.RouterMapHome")
)
class TopicListActivity : BaseActivity<ActivityTopicListBinding>(ActivityTopicListBinding::inflate) {

    companion object {
        /**
         * Name of the intent extra that groupCode reads; the resulting code becomes the category
         * id in requests, exposure events, the template cache and AdConstants2.
         */
        const val GROUP_CODE_KEY = "groupCode"
        const val TOPIC_CARD_SOURCE = "topic_card"
    }

    val viewModel by viewModels<TopicListViewModel>()
    /**
     * Falls back to an empty string when the intent or the extra is missing, and that empty code
     * is still passed to the view model requests.
     */
    val groupCode by lazy {
        intent?.getStringExtra(GROUP_CODE_KEY) ?: ""
    }

    /**
     * Lazy, so templateListener, which is declared further down, is already initialised by the
     * time the adapter is first built and wired to it.
     */
    val templateAdapter by lazy {
        TemplateAdapter(this).apply {
            setItemClickListener(templateListener)
        }
    }
    /**
     * Stays null when the user is pro or the banner switch is off, is set in setupBannerAd, and is
     * nulled again on destroy.
     */
    private var bannerAdProxy: AdBannerViewProxy? = null
    private var bannerAdConfig: TopicBannerAdConfig? = null

    /**
     * Size 2 matches the two spans given to the layout manager, which writes one position per span
     * into these arrays.
     */
    private val lastVisiblePositions = IntArray(2)
    private val firstVisiblePositions = IntArray(2)
    /**
     * Ttids already reported while the screen is showing; cleared on pause and when a first page
     * replaces the list, so those templates are reported again afterwards.
     */
    private val exposedTtids = ArraySet<String>(0)

    private val adManager by lazy { EnterTemplateAdManager.getInstance() }

    private val templateListener = object: TemplateAdapter.OnItemClickListener {
        override fun onTopicClicked(
            status: Int,
            position: Int,
            topicGroup: AppModelConfig,
            clickItem: ModelConfig
        ) {
            super.onTopicClicked(status, position, topicGroup, clickItem)
        }

        // When an interstitial is available, the editor opens only from an ad callback; otherwise
        // it opens straight away.
        override fun onTemplateClicked(pos: Int) {
            // 尝试展示广告
            if (adManager.isAvailable()) {
                LoadingManager.showSimpleLoading(this@TopicListActivity, "", false)

                // 广告上报
                AdSceneReporter.trackScene("enter_preview")

                adManager.tryShow(
                    this@TopicListActivity,
                    object : AdLoadListener {
                        override fun onAdClosed() {}
                        override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {}
                        override fun onAdImpressed(item: AdItem?) {}
                        override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}
                        override fun onAdFailedToLoad(
                            code: String,
                            errorMsg: String,
                            adItem: AdItem?,
                            curLevelRequestType: Int
                        ) {}
                        // Hides the loading dialog and opens the template from this error path as
                        // well.
                        override fun onErrorCodeListReported(errorCodeList: String?) {
                            LoadingManager.hideLoading()
                            openTemplateWheel(pos)
                        }
                        override fun onAdClicked(item: AdItem?) {}
                        // Loading the ad only hides the dialog; the template opens later, from
                        // onAdClosed.
                        override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                            LoadingManager.hideLoading()
                        }
                    },
                    object : AdLifecycleCallback() {
                        // A failed ad still opens the tapped template, so the user is not left on
                        // this screen.
                        override fun onAdFailed(errorCode: Int) {
                            openTemplateWheel(pos)
                        }
                        override fun onAdClicked(adItem: AdItem) {
                            LoadingManager.hideLoading()
                        }
                        override fun onAdClosed(adItem: AdItem?) {
                            openTemplateWheel(pos)
                        }
                    }
                )
            } else {
                openTemplateWheel(pos)
            }

            // 广告事件上报
            val params = hashMapOf("ad_format" to "Interstitial", "from" to "topic_card")
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this@TopicListActivity, "Ad_Trigger_V122", params)
        }

        override fun onTemplateExposed(position: Int, template: VidTemplate) {
            super.onTemplateExposed(position, template)

            // Only templates that did not come from the cache are added to it, so cached entries
            // are not written back.
            if (!template.isCurrentCacheData) {
                TemplateCache.addTemplate(template, groupCode)
            }
        }

        override fun onLoadMoreClicked(position: Int) {
            //no-op
        }
    }

    override fun afterInject() {
        // Pads the root by the system bar and display cutout insets. Returning the insets
        // unchanged lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, insets ->
            insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
            ).apply {
                v.setPadding(left, top, right, bottom)
            }
            return@setOnApplyWindowInsetsListener insets
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.rvList.apply {
            itemAnimator = null
            // Two vertical spans with gap strategy 0; the span count has to stay in step with the
            // two-slot position arrays.
            layoutManager = SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL, 0)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The flag is true only while the list settles after a fling, and false when
                    // it is idle or being dragged.
                    GlideUtils.resumeOrPauseRequests(this@TopicListActivity, newState == RecyclerView.SCROLL_STATE_SETTLING)
                }
            })
            // Exposure is checked only once scrolling stops, not on every scroll frame.
            addScrollStateListener {
                if (it == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeVisibleTemplates()
                }
            }
            onLoadMoreListener = object : OnLoadMoreListener {
                override fun onLoadMore() {
                    // Further pages continue after the items the adapter holds.
                    viewModel.loadNextPage(groupCode, templateAdapter.getData().size)
                }

            }
        }

        // The subscriber methods below need EventBus registration. An observer added here still
        // gets ON_CREATE because the lifecycle registry brings it up to the current state, and
        // unregistering on destroy keeps the bus from holding a finished activity.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun registerOnCreate() {
                AppEventBus.getInstance().register(this@TopicListActivity)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun unRegisterOnDestroy() {
                AppEventBus.getInstance().unregister(this@TopicListActivity)
            }
        })

        // Pausing ends an exposure session: the seen set is cleared and pending records are
        // flushed, so visible templates are reported again after resume.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun clear() {
                exposedTtids.clear()
                ExposeManager.flush()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun init() {
                // The 1000 ms delay gives the list time to lay out after resuming before visible
                // items are measured.
                binding.rvList.postDelayed({ exposeVisibleTemplates() }, 1000)

                // 预加载广告
                if (adManager.canShow() && adManager.adConfig?.preLoadOpen == true) {
                    lifecycleScope.launch {
                        delay(500)
                        adManager.load(this@TopicListActivity, null)
                    }
                }
            }
        })

        observeViewModel()

        initData()
    }

    /**
     * The order matters, because setupBannerAd reads the bannerAdConfig that loadTopicBannerConfig
     * fills in.
     */
    private fun initData() {
        loadTopicBannerConfig()
        setupBannerAd()
    }

    private fun setupBannerAd() {
        val isPro = ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro == true
        val isBannerEnabled = bannerAdConfig?.switchIsOn() ?: false

        // With no banner, the container is hidden and the list's bottom margin is set to 0, so the
        // list takes the space the banner would have used.
        if (isPro || !isBannerEnabled) {
            binding.adContainer.visibility = View.GONE
            val lp2 = (binding.listContainer.layoutParams as CoordinatorLayout.LayoutParams)
            lp2.bottomMargin = 0
            return
        }

        // 初始化banner proxy
        bannerAdProxy = AdBannerViewProxy(
            this,
            object : BaseAdRevenueListener("topic_card_banner") {
                override fun onAtBannerLoaded(adView: ATBannerView) {
                    binding.adContainer.removeAllViews()
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adContainer.addView(adView, 0)
                }

                override fun onViewBannerLoaded(adView: View) {
                    binding.adContainer.removeAllViews()
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adContainer.addView(adView, 0)
                }

                override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                    binding.adContainer.removeAllViews()
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adContainer.addView(adView, 0)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {
                    //no-op
                }
            }
        )
        // Request mode defaults to 1 when there is no config, and the ad unit key passed depends
        // on whether the build is debug or beta.
        bannerAdProxy?.configure(
            bannerAdConfig,
            bannerAdConfig?.userRequestMode ?: 1,
            "topic_card_banner",
            bannerAdConfig?.getAdmobKeyList(
                if (BuildFlags.isDebug || BuildFlags.isBeta) "ca-app-pub-3940256099942544/6300978111" else "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            )
        )

        // 根据适配尺寸设置高度
        bannerAdProxy?.adSize = AdSizeUtils.getAdaptiveBannerSize(this, null)
        // The adaptive size height is in dp and is converted to pixels for the container, so space
        // is reserved before the ad arrives.
        bannerAdProxy?.adSize?.height?.let { height ->
            binding.adContainer.layoutParams?.height = DensityUtils.dp2px(height.toFloat())
        }

        // 设置监听器
        bannerAdProxy?.adCallback = LoggingBannerAdListener(
            "topic_card_banner",
            System.currentTimeMillis()
        )

        // 订阅生命周期事件
        observeAdLifecycle()

        // 上报请求
        AdEventReporter.reportMiddleAdRequest("topic_card_banner", "4")

        // 拉取并展示
        bannerAdProxy?.loadAd(this, true)
    }

    /**
     * Called only from setupBannerAd, after the proxy exists. On destroy the ad view is detached
     * before the proxy is destroyed and nulled, and pause/resume are forwarded to the ad.
     */
    fun observeAdLifecycle() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                binding.adContainer.removeView(bannerAdProxy?.adManagerView)
                bannerAdProxy?.onDestroy()
                bannerAdProxy?.destroyAds()
                bannerAdProxy = null
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                bannerAdProxy?.pauseAd()
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                bannerAdProxy?.resumeAd()
            }
        })
    }

    /**
     * Pro users get the hidden-banner layout and no config at all. Everyone else gets the remote
     * topic banner config, or a default TopicBannerAdConfig when none is set.
     */
    private fun loadTopicBannerConfig() {
        val isPro = ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro == true
        if (isPro) {
            // 确保container隐藏
            binding.adContainer.visibility = View.GONE
            // 设置margin为0
            val lp2 = (binding.listContainer.layoutParams as CoordinatorLayout.LayoutParams)
            lp2.bottomMargin = 0
            return
        }
        // component1() takes the first element of the value AdConfigMgr returns.
        val adAllConfig = AdConfigMgr.getAdAllConfig().component1()
        adAllConfig?.topicBannerAdConfig?.let {
            bannerAdConfig = it
        }

        // Leaves a non-null config, so setupBannerAd reads the switch from the defaults instead of
        // treating the banner as off for lack of a config.
        if (bannerAdConfig == null) {
            bannerAdConfig = TopicBannerAdConfig()
        }

    }

    private fun observeViewModel() {
        // The loading dialog shown here is hidden by whichever of the header or template results
        // arrives first.
        LoadingManager.showLoading(this)
        // An empty result shows a toast and closes the screen, because there is nothing to
        // display.
        viewModel.emptyLiveData.observe(this) {
            if (it == true) {
                ToastUtils.show(this, "Data Error", Toast.LENGTH_SHORT)
                finish()
            }
        }
        viewModel.headerLiveData.observe(this) {
            LoadingManager.hideLoading()
            it?.let { group->
                GlideUtils.loadCroppedRoundedCorners(
                    binding.ivTopicIcon,
                    group.icon,
                    DensityUtils.dp2px(4f),
                    ImageOptions().apply {
                        placeholderResId = R.drawable.mast_topic_banner_default_logo
                        errorResId = R.drawable.mast_topic_banner_default_logo
                    }
                )

                binding.tvTitle.text = group.title ?: ""
                // Hides the intro line for a null or empty intro; otherwise its text is shown.
                if (group.intro.isNullOrEmpty()){
                    binding.tvIntro.visibility = View.GONE
                }else{
                    binding.tvIntro.text = group.intro ?: ""
                }
            }
        }
        // The pair holds a flag and a list. When the flag is true the list replaces the adapter's
        // contents; when it is false the list is appended. A null list in either case only shows a
        // toast.
        viewModel.templatesLiveData.observe(this) { pair ->
            LoadingManager.hideLoading()
            pair?.let {
                val isSuccess = it.first
                val list = it.second
                if (isSuccess) {
                    if (list == null) {
                        ToastUtils.show(this, "network error", Toast.LENGTH_SHORT)
                        return@observe
                    } else {
                        // An empty list on the replace path changes nothing: the adapter, its list
                        // state and the loading layout stay as they were.
                        list.takeIf { l -> l.isNotEmpty() }?.let{ templates ->
                            exposedTtids.clear()

                            // Runs once after the new items are laid out and before they are
                            // drawn, so exposure is measured on real item positions.
                            binding.rvList.let { view ->
                                OneShotPreDrawListener.add(view, Runnable{
                                    exposeVisibleTemplates()
                                })
                            }

                            // The adapter is attached only when the first non-empty page arrives,
                            // so the list stays without one until then.
                            binding.rvList.setAdapter(templateAdapter)
                            templateAdapter.setTemplates(templates)

                            // A page smaller than 20 is taken as the last page; for example 12
                            // items passes true and 20 items passes false.
                            binding.rvList.setLoading(templates.size < 20)
                            binding.loadingLayout.visibility = View.GONE
                        }
                    }
                }else {
                    if (list == null) {
                        ToastUtils.show(this, "network error", Toast.LENGTH_SHORT)
                        return@observe
                    } else {
                        val ll = list.takeIf { l -> l.isNotEmpty() }
                        if (ll != null) {
                            templateAdapter.addTemplates(ll)
                        }
                        // 空页或不足一页时视为没有更多数据
                        binding.rvList.setLoading(ll == null || ll.size < 20)
                    }
                }
            }
        }
        // Both requests are started only after every observer above is registered, so no result is
        // missed.
        viewModel.getTopicHeader(groupCode)
        viewModel.reload(groupCode)
    }

    /**
     * Any CloseTopicEvent posted on the bus closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusClose(closeHomeTopicEvent: CloseTopicEvent?) {
        finish()
    }

    /**
     * Starts at lastVisibleIndex and works only when the list's top is lower than 56dp. The
     * threshold is screen height minus list top, and the index steps back by one for each of the
     * last two views whose top is beyond it. For example, screen 2000 and top 300 give a threshold
     * of 1700; a view 9 top of 1750 steps to 8, and a view 8 top of 1720 steps to 7.
     */
    private fun findFirstFullyVisibleIndex(lastVisibleIndex: Int): Int {
        val topicViewMinHeight = DensityUtils.dp2px(56f)
        val topicViewCurrentHeight = binding.rvList.top
        val screenHeight = ScreenUtils2.getScreenHeight(this)
        var firstVisibleIndex = lastVisibleIndex
        if (topicViewCurrentHeight > topicViewMinHeight) {
            val lastPosViewBottom =
                binding.rvList.layoutManager?.findViewByPosition(lastVisibleIndex)?.top
            val firstPosViewTopBottom = screenHeight - topicViewCurrentHeight
            if (lastPosViewBottom != null && lastPosViewBottom > firstPosViewTopBottom) {
                firstVisibleIndex = lastVisibleIndex - 1
            }
            // The second check runs only after the first step back and only while the index is not
            // negative.
            if (firstVisibleIndex in 0 until lastVisibleIndex) {
                val sndLastPosViewBottom =
                    binding.rvList.layoutManager?.findViewByPosition(firstVisibleIndex)?.top
                if (sndLastPosViewBottom != null && sndLastPosViewBottom > firstPosViewTopBottom) {
                    firstVisibleIndex--
                }
            }
        }
        return firstVisibleIndex
    }

    fun exposeVisibleTemplates() {
        val itemCount = templateAdapter.itemCount
        if (itemCount > 0) {
            // Takes the smallest first position and the largest last position across both spans,
            // e.g. [4,5] gives 4 and [11,12] gives 12. A result of -1 from a span, or from another
            // layout manager type, skips reporting.
            val firstVisiblePosition =
                (binding.rvList.layoutManager as? StaggeredGridLayoutManager)?.findFirstVisibleItemPositions(
                    firstVisiblePositions
                )?.minOrNull() ?: -1
            val lastVisiblePosition =
                (binding.rvList.layoutManager as? StaggeredGridLayoutManager)?.findLastVisibleItemPositions(
                    lastVisiblePositions
                )?.maxOrNull() ?: -1
            if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                val categoryName = binding.tvTitle.text?.toString() ?: ""
                val visibleTemplates = linkedMapOf<Int, VidTemplate>()
                val firstIndex = findFirstFullyVisibleIndex(lastVisiblePosition)
                // Collects templates from the first visible position up to the trimmed index,
                // skipping positions the adapter returns null for. The linked map keeps them in
                // position order.
                for (i in firstVisiblePosition..firstIndex) {
                    val template = templateAdapter.getTemplate(i)
                    if (template != null) {
                        visibleTemplates[i] = template
                    }
                }
                // Filtering by ttid rather than position means a template reported once is not
                // reported again this session, even at another position.
                val newVisibleTemplates = visibleTemplates.filterNot {
                    exposedTtids.contains(it.value.ttid)
                }
                newVisibleTemplates.forEach {
                    val pos = it.key
                    val template = it.value
                    // The ttid is marked as seen before its event is sent.
                    exposedTtids.add(template.ttid)
                    val eventtags = hashMapOf<String, String>()
                    eventtags.put("template_name", template.title)
                    eventtags.put("template_id", template.ttid)
                    eventtags.put("template_type", template.typeName)
                    eventtags.put("template_subtype", template.subtype)
                    eventtags.put("category_id", groupCode)
                    eventtags.put("category_name", categoryName)
                    eventtags.put("from", TOPIC_CARD_SOURCE)
                    eventtags.put("pos", pos.toString())
                    eventtags.put("cache", template.isCurrentCacheData.toString())
                    eventtags.put("traceId", template.traceId ?: "")
                    eventtags.put("pushId", BaseApp.getAppTag())

                    UserBehaviorServiceHolder.getUserBehaviorService()
                        .onKVEvent(this, "Template_Exposure_V1_0_0", eventtags)

                    // Records are kept by ExposeManager until it is flushed on pause.
                    ExposeManager.recordExpose(template, groupCode, pos)
                }
            }
        }
    }

    private fun openTemplateWheel(position: Int) {
        // An out-of-range position returns before any global ad state is touched.
        if (templateAdapter.getData().getOrNull(position) == null) {
            return
        }
        // These AdConstants2 values are shared and set globally, so they have to be set before the
        // editor starts.
        AdConstants2.templateId = templateAdapter.getData().getOrNull(position)?.template?.ttid
        AdConstants2.categoryId = groupCode
        AdConstants2.traceId = templateAdapter.getData().getOrNull(position)?.template?.traceId ?: ""
        AdConstants2.from = TOPIC_CARD_SOURCE
        // Passes the whole template list with the tapped index, so the editor starts at that
        // template among all loaded ones.
        ModuleServiceMgr.getService(IEditorService::class.java).startTemplateWheel(
            this,
            templateAdapter.getData().map { it.template },
            position,
            groupCode, binding.tvTitle.text?.toString() ?: "", TOPIC_CARD_SOURCE, false, null, null
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNeedScrollToTemplateEvent(event: NeedScrollToTemplateEvent) {
        if (!TextUtils.isEmpty(event.ttid)) {
            // Finds the first adapter item whose template ttid matches. indexOfFirst gives -1 when
            // there is none, which becomes null and skips scrolling.
            val position = templateAdapter.getData().map { it.template }
                .indexOfFirst { event.ttid == it?.ttid }
                .takeIf { it >= 0 }
            if (position != null) {
                (binding.rvList.layoutManager as? SafeStaggeredGridLayoutManager)?.scrollToPosition(position)
            }
        }
    }
}
