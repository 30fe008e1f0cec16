/*
 * Runs the home screen. It keeps a horizontal strip of template tags and a ViewPager2 of template
 * pages in step, and adds a top banner carousel, a floating banner or okspin float, a back-home
 * pro reward-ad offer and a status tip for cloud processing (ValmeVik). Group lists from
 * HomeTabTemplateViewModel.groupListData become both the tag models and the pager's groups, and
 * selectedTagData or a tab requested through arguments picks the shown page. Registration with
 * EventBus happens in onCreate, before initViewModel, and lasts until onDestroy, so any handler
 * that reads `model` first checks `::model.isInitialized`. Analytics exposure sets report each tag
 * or banner ID once, and the tag set is cleared on pause or hide so visible tags are reported
 * again later.
 */
package com.dordeno.vivashow.home.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import appcontext.AppContextHolder
import appinfo.NaUtil
import com.dordeno.vivashow.ad.AdCycleHelper
import com.dordeno.vivashow.ad.AdmobPreloadManager
import com.dordeno.vivashow.ad.BackHomeProRewardAd
import com.dordeno.vivashow.ad.CloudLoadingTipEnterAd
import com.dordeno.vivashow.ad.FloatBannerAdHelper
import com.dordeno.vivashow.ad.FloatBannerAdHelper2
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.base.BaseBindingFragment
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.HomeTabNewTipConfig
import com.dordeno.vivashow.config.ShareConfig
import com.dordeno.vivashow.eventbus.ValmeVikResultEvent
import com.dordeno.vivashow.eventbus.ValmeVikShowHomeTipEvent
import com.dordeno.vivashow.eventbus.EventBusTab
import com.dordeno.vivashow.eventbus.FeedbackHasNewEvent
import com.dordeno.vivashow.eventbus.LanguageChangeEvent
import com.dordeno.vivashow.eventbus.RefreshBannerEvent
import com.dordeno.vivashow.eventbus.RequestDataEvent
import com.dordeno.vivashow.eventbus.TemplateExportSuccessEvent
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter.TemplateTagModel
import com.dordeno.vivashow.home.adapter.TopBannerCardAdapter
import com.dordeno.vivashow.home.adapter.ViewPagerTemplateAdapter
import com.dordeno.vivashow.home.databinding.FragmentHomeTabTemplateBinding
import com.dordeno.vivashow.home.dialog.HomeRewardAdPopDialog
import com.dordeno.vivashow.home.dialog.HomeRewardProTemplateDialog
import com.dordeno.vivashow.home.dialog.RewardAdDialog
import com.dordeno.vivashow.home.dialog.TemplateTabCallback
import com.dordeno.vivashow.home.dialog.TemplateTabPopup
import com.dordeno.vivashow.home.manager.HomeBannerModel
import com.dordeno.vivashow.home.page.home.HomeDialogViewModel
import com.dordeno.vivashow.home.utils.CommunityIcons
import com.dordeno.vivashow.home.viewmodel.HomeTabTemplateViewModel
import com.dordeno.vivashow.home.viewmodel.TemplateData
import com.dordeno.vivashow.home.viewmodel.TemplateListViewModel
import com.dordeno.vivashow.kotlinext.addScrollStateListener
import com.dordeno.vivashow.kotlinext.logD
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.template.TemplatePackageList
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.dordeno.vivashow.utils.CreatorNavigator
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.SimCardUtil
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.event.NotifyLikeTemplates
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.library.widget.component.manager.CenterLayoutManager
import com.selterel.library.widget.component.view.SpaceItemDecoration
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.service.IMagicService
import com.selterel.garvotia.module.service.dialog.IDialogService
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.model.ModelConfig
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.service.personal.IModulePersonalService
import com.selterel.garvotia.module.service.setting.IModuleSettingService
import com.selterel.garvotia.module.tool.editor.misc.manager.ExposeManager
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelPresenterImpl
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.HomeValmeVikViewModel
import com.brareza.vivashow.library.commonutils.ToastUtils
import deeplink.DeeplinkEvent
import featureswitch.FeatureSwitch
import dorrezo.DorrezoIconHelper
import app.glide.GlideUtils
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import config.ConfigCenter
import app.util.BuildFlags
import app.util.ClickGuard
import app.util.DensityUtils
import toolkit.NetworkChecker
import app.util.PreferenceUtils

/**
 * Hosts the tag strip, template pager, banners and ad flows for the home tab; the binding
 * `mDatabind` comes from BaseBindingFragment and is only touched from view callbacks and lifecycle
 * methods.
 */
class HomeFragment : BaseBindingFragment<FragmentHomeTabTemplateBinding>() {

    companion object {

        /**
         * Holds the wall-clock millis of the last float banner dismissal;
         * checkNeedShowFloaterBanner hides the banner for the rest of that day.
         */
        private const val SP_KEY_HOME_FLOATER_BANNER_CLOSE_TIME = "sp_key_click_home_floater_banner_close_time"

        const val PLACEMENT_ID = "YOUR_PLACEMENT_ID"

        const val APP_KEY = "YOUR_APP_KEY"

        /**
         * Preference key and file name both use this value; once true, logNextDayRetentionEvent
         * never sends D2_Retention again.
         */
        private const val SP_KEY_D2_RETENTION_REPORT_FLAG = "d2_retention_report_flag_sp_key"


        /**
         * Shared by every instance because it sits in the companion object; onTemplateDataChanged
         * and onRequestDataEvent use it as the index into groupListData and into the pager's
         * fragments, and nothing in this class assigns it after its initial 0.
         */
        var ForYouTagIndex: Int = 0

        const val TAG = "HomeFragment"

        /**
         * The bundle may carry "mainactivity_tab_data" (JSON with groupCode and tagID) and
         * "extra_go_tab_from", both read and then removed by initTemplateTag.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set asynchronously by getRecProTemplate's callback and cleared by showRecProTemplateDlg once
     * its dialog is shown, so a later offer fetches a fresh template.
     */
    private var backHomeProTemplate: VidTemplate? = null

    /**
     * Assigned in initViewModel during onCreate; setUserVisibleHint, onResume, the sticky
     * DeeplinkEvent and other events can arrive before that, which is why they test
     * `::model.isInitialized`.
     */
    private lateinit var model: HomeTabTemplateViewModel

    /**
     * Cached by recordTagsExposure; -1 means no item is fully visible.
     */
    private var positionsFirstCompletelyVisibleItem = -1

    private var positionsLastCompletelyVisibleItem = -1

    /**
     * Becomes true on the first ValmeVik event, so the tip's click handler and LiveData observers
     * are attached only once.
     */
    private var valmeVikViewInited: Boolean = false

    /**
     * Whether the cloud tip should be on screen; onPageSelected uses it to bring the tip back
     * after the favorites guide hides it.
     */
    private var curNeedShowValmeVikTip = false


    /**
     * Only when true does onDestroy destroy CloudLoadingTipEnterAd.
     */
    var enterPageAdPreloading = false
    /**
     * Records which float was hidden to make room for the back-home pop: 0 none, 1
     * floatBannerLayout, 2 okspinLayout; onBackHomeProPopClick restores that view.
     */
    private var lastShowFloatType = 0

    private var  groupCode:String?=""

    /**
     * True once initTemplateTag has applied a selection; initTemplateTag(true) resets it so the
     * next call applies again.
     */
    private var initTagState = false

    /**
     * Set when EventBusTab targets tab 0, reported as "from=preview" by recordHomeLikeEnter and
     * reset there.
     */
    private var go2LikeFromPreview = false

    private var logTrackFromParamValue: String = "homepage"

    /**
     * ViewPager2 fires onPageSelected when its adapter is first attached; this flag makes that
     * first callback a no-op.
     */
    private var firstViewpagerSelect = true

    /**
     * Both float-banner helpers come from getInstance and may be null, so every use below
     * null-checks them.
     */
    val floatBannerAdHelper: FloatBannerAdHelper? by lazy {
        FloatBannerAdHelper.getInstance()
    }
    val closeFloatBannerAdHelper: FloatBannerAdHelper2? by lazy {
        FloatBannerAdHelper2.getInstance()
    }
    private val backHomeProRewardAdHelper: BackHomeProRewardAd? by lazy {
        BackHomeProRewardAd.getInstance()
    }

    /**
     * Lazy and built with requireContext, so the first access must happen while the fragment is
     * attached; its `type` field decides which branch watchRewardAd takes.
     */
    private val rewardAdDialog: RewardAdDialog by lazy {
        createRewardAdDialog()
    }
    private val valmeVikVM: HomeValmeVikViewModel by viewModels()

    /**
     * Dropdown listing all tags; choosing one jumps the pager without animation, and the pager's
     * page callback then updates the strip and analytics.
     */
    private val tabSelectPop: TemplateTabPopup by lazy {
        TemplateTabPopup(requireContext()).apply {
            setCallback(object : TemplateTabCallback {
                override fun onTemplateSelected(position: Int, templateTag: TemplateTagModel) {
                    // The popup's position is used as a pager index, relying on tags and pages
                    // sharing positions.
                    mDatabind.vpTemplate.setCurrentItem(position, false)
                }

                override fun onDismissRequested() {
                }
            })
        }
    }

    /**
     * Resolved when the fragment object is constructed and used without a null check in
     * onPersonalClick.
     */
    private val personalService: IModulePersonalService = ModuleServiceMgr.getService(IModulePersonalService::class.java)

    /**
     * A plain instance rather than one from a ViewModelProvider, so each fragment object gets its
     * own.
     */
    private val homeDialogViewModel: HomeDialogViewModel by lazy {
        HomeDialogViewModel()
    }
    private val templateTabAdapter: TemplateTabAdapter by lazy {
        TemplateTabAdapter()
    }
    private val topBannerAdapter: TopBannerCardAdapter by lazy { TopBannerCardAdapter(context) }

    /**
     * getShareConfig replaces it in onCreate and falls back to a default, so it is non-null after
     * that.
     */
    private var shareConfig: ShareConfig? = ShareConfig()


    /**
     * Group code of the first group in the previous list; onGroupListChanged compares against it
     * to detect the favorites tag ("-99") newly moving to the front.
     */
    var lastFirstTagCode: String = ""

    private val mastService: ImAstService? by lazy { ModuleServiceMgr.getService(ImAstService::class.java) }

    /**
     * Comes from the same ViewModelStore as `model`; its result LiveData is observed forever, so
     * it survives view recreation.
     */
    private val templateModel: TemplateListViewModel by lazy {
        ViewModelProvider(this).get(TemplateListViewModel::class.java)
    }

    /**
     * Kept in a field so onDestroy can remove exactly this observer instance from the forever
     * subscription.
     */
    private val templateDataObserver = Observer<TemplateData> { onTemplateDataChanged(it) }

    /**
     * IDs already reported as exposed; cleared on pause and when hidden, so returning to the tab
     * reports visible tags again.
     */
    private val exposureTagCache: HashSet<String> by lazy { HashSet(16) }

    /**
     * Nothing in this class clears this set, so each banner card is reported as exposed at most
     * once per fragment object.
     */
    private val exposureBannerCardCache: HashSet<String> by lazy { HashSet(16) }

    /**
     * Rebuilt by each initViewPagerTemplate call, which drops the previous pages.
     */
    var viewPagerTemplateAdapter: ViewPagerTemplateAdapter? = null

    var bannerDataConfig: ModelConfig? = null

    /**
     * Set by onErrorCodeListReported in either preload path; checkShowBackHomeProRewardAd triggers
     * a reload when it is true and no ad is loaded.
     */
    var lastBackProAdPreloadFailed = false

    /**
     * Last page requested through RequestDataEvent; onTemplateDataChanged appends it to the cache
     * keys it looks up.
     */
    private var pageIndex = 1
    private var pageSize = 50

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_tab_template
    }

    override fun returnPageName(): String {
        return "Template"
    }

    /**
     * EventBus registration comes before initViewModel, so a sticky DeeplinkEvent delivered during
     * register() sees `model` not yet initialized and handleDeeplink must cope with that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        initViewModel()
        getShareConfig()
        admobPreload()
    }

    /**
     * All view wiring lives in initView, which also calls `model`, relying on onCreate having
     * already run initViewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
    }

    override fun afterInject() {
        // The top system-bar and cutout inset becomes the search bar's top margin while the root
        // gets only left, right and bottom padding, so only the search row is pushed below the
        // status bar; the insets are returned unconsumed for child views.
        ViewCompat.setOnApplyWindowInsetsListener(mDatabind.rootLayout) { v, insets ->
            val systemInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
            )
            val mlp = mDatabind.rlTemplateSearch.layoutParams as ConstraintLayout.LayoutParams
            mlp.topMargin = systemInsets.top
            mDatabind.rlTemplateSearch.layoutParams = mlp
            v.updatePadding(
                left = systemInsets.left,
                right = systemInsets.right,
                top = 0,
                bottom = systemInsets.bottom
            )

            insets

        }



        // Records one no-network event per afterInject when the home page opens offline.
        if (!NetworkChecker.isConnected(context, null)) {
            AnalyticsHelper
                    .getService()
                    .onKVEvent(AppContextHolder.getApp(), "App_No_Network_V2_4_5", hashMapOf("page" to "home"))
        }

        view?.apply {
            // The preference flag is set before the event is sent, so the device class is reported
            // at most once per install even if reporting fails.
            if (!PreferenceUtils.getBoolean("key_event_device_class_v1_1_8", false)) {
                PreferenceUtils.putBoolean("key_event_device_class_v1_1_8", true)
                val map = HashMap<String, String>()
                map["class"] = FeatureSwitch.getDeviceClass().toString()
                map["isStopMainAnim"] = FeatureSwitch.isStopMainAnim().toString()
                AnalyticsHelper.getService().onKVEvent(context, "EVENT_DEVICE_CLASS_V1_1_8", map)
            }
        }

        // Runs the paywall and retention checks 500 ms later; nothing is posted when the fragment
        // has no view at this point.
        view?.postDelayed({ afterInjectDelayed() }, 500)

        val map = hashMapOf("ad_format" to "native", "from" to "native")
        AnalyticsHelper.getService().onKVEvent(context, "Ad_Trigger_V122", map)

        mDatabind.favoritesGuideClose.setOnClickListener { onFloatingClick() }
    }

    /**
     * Ends early once detached, since startPayActivity needs the activity.
     */
    private fun afterInjectDelayed() {

        if (activity == null) return

        // The open-app paywall is shown only when the ad cycle allows it, no deep-link query is
        // stored, the user is not pro and "key_subs_jump" is false.
        if (AdCycleHelper.canShowNewAd()) {
            if (TextUtils.isEmpty(PreferenceUtils.getString("deeplink_uri_query", ""))) {
                if (!(ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro() ?: false)) {


                    if (!PreferenceUtils.getBoolean("key_subs_jump", false)) {
                        (ModuleServiceMgr.getService(IModulePayService::class.java))?.startPayActivity(activity, "app_open", null)
                        AdCycleHelper.decrementSubsFlag()
                    }
                }
            }
        }
        // The skip flag is cleared on every run, so a true value suppresses the paywall for one
        // launch only.
        PreferenceUtils.putBoolean("key_subs_jump", false)

        lifecycleScope.launch(Dispatchers.Default) {
        }

        logNextDayRetentionEvent()
    }

    /**
     * Wires the tag strip, top banners, pager, entry buttons, floats and the delayed back-home ad
     * preload; called once per view from onViewCreated.
     */
    private fun initView(view: View) {

        mDatabind.noNetworkRefresh.setOnClickListener { onNoNetworkRefresh() }

        // The offline layout stays up until onGroupListChanged hides it when a non-empty group
        // list arrives.
        if (!NetworkChecker.isConnected(context, null)) {
            mDatabind.noNetworkLayout.visibility = View.VISIBLE
        } else {
            mDatabind.noNetworkLayout.visibility = View.GONE
        }

        // Horizontal (orientation 0) layout manager; its smooth scroll is later used to bring the
        // selected tag into view.
        mDatabind.rvTemplateTag.layoutManager = CenterLayoutManager(context, 0, false)
        // A tap only moves the pager; onPageSelected then updates the selection, scrolling and
        // enter analytics.
        templateTabAdapter.onTabClickListener = object : TemplateTabAdapter.OnTabClickListener {
            override fun onTabClick(position: Int, templateTag: TemplateTagModel) {
                mDatabind.vpTemplate.setCurrentItem(position, false)
                // 埋点，选择tab
                recordTagsClick(templateTag)
            }
        }
        // With no item animator, selection changes on the tags redraw without change animations.
        mDatabind.rvTemplateTag.itemAnimator = null
        mDatabind.rvTemplateTag.adapter = templateTabAdapter
        mDatabind.rvTemplateTag.addItemDecoration(TagItemDecoration())
        // Exposure is recorded only once a fling or drag settles, not on every scroll frame.
        mDatabind.rvTemplateTag.addScrollStateListener {
            if (it == RecyclerView.SCROLL_STATE_IDLE) {
                recordTagsExposure()
            }
        }

        mDatabind.tagUnfold.setOnClickListener { onToolbarSearchClick() }

        mDatabind.rvTopBanner.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = topBannerAdapter
            addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(8f), 0, false))
            addScrollStateListener {
                if (it == RecyclerView.SCROLL_STATE_IDLE) {
                    recordBannerCardExposure()
                }
            }
        }
        // Shows the cached top banners at once; the topBannerData observer below replaces them
        // when a new response arrives.
        topBannerAdapter.updateData(HomeBannerModel.getTopBanner())
        topBannerAdapter.setOnItemClickListener(object : TopBannerCardAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ModelConfig) {
                ActionRouter.route(
                    activity,
                    data.eventType,
                    data.eventContent,
                    null,
                    "topBanner"
                )
                recordBannerCardClick(data, position)
            }
        })

        // Delayed 100 ms so the list has laid out its children before visible positions are
        // queried.
        mDatabind.rvTopBanner.postDelayed({
            recordBannerCardExposure()
        }, 100)

        // Keeps the strip, guides and child pages in step with the pager; the favorites guide
        // appears only on page 0, when the first tag is favorites (-99) and the guide was never
        // dismissed, and then takes the place of the cloud tip.
        mDatabind.vpTemplate.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(currentPosition: Int) {
                super.onPageSelected(currentPosition)
                //监听当前选中的位置
                logD(currentPosition.toString(), "onPageSelected:")
                if (firstViewpagerSelect) {
                    firstViewpagerSelect = false
                    return
                }
                var isFavorites = false
                if (currentPosition == 0) {
                    if (!PreferenceUtils.getBoolean("sp_init_favorites", false)) {
                        val tagIds = templateTabAdapter.getData()[0].ttId
                        // -99 is the favorites tag
                        if (tagIds != null && tagIds == -99L) {
                            mDatabind.favoritesGuideLayout.visibility = View.VISIBLE
                            isFavorites = true
                            if (curNeedShowValmeVikTip) {
                                mDatabind.valmeVikLayout.visibility = View.GONE
                                mDatabind.valmeVikClose.visibility = View.GONE
                            }
                        }
                    }
                }

                // Any other page hides the guide and brings the cloud tip back if it is still
                // needed.
                if (!isFavorites) {
                    mDatabind.favoritesGuideLayout.visibility = View.GONE
                    if (curNeedShowValmeVikTip) {
                        mDatabind.valmeVikLayout.visibility = View.VISIBLE
                        mDatabind.valmeVikClose.visibility = View.VISIBLE
                    }
                }

                // Selection and a jump happen first, then the smooth scroll at the end moves the
                // tag strip again; recordHomeLikeEnter only reports when page 0 is shown.
                templateTabAdapter.selectPosition(currentPosition)
                mDatabind.rvTemplateTag.scrollToPosition(currentPosition)
                recordCurrentTagEnter()
                recordHomeLikeEnter(currentPosition)

                // fragmentRef returns a weak reference, so a page that has been collected yields
                // null and is skipped.
                viewPagerTemplateAdapter?.fragmentRef(currentPosition)?.get()?.apply {
                    if (this is FragmentWrapPage) this.setUserVisibleHint(true)
                }

                (mDatabind.rvTemplateTag.layoutManager as LinearLayoutManager)
                        .smoothScrollToPosition(mDatabind.rvTemplateTag, RecyclerView.State(), currentPosition)

            }
        })
        // Requires `model`, which initViewModel set in onCreate.
        model.requestLyricThemePackages()

        mDatabind.searchEntry.setOnClickListener { onSearchClick() }
        mDatabind.personalEntry.setOnClickListener { onPersonalClick() }

        if (AdSettings.isFeedbackSystemOpen) {
            ModuleServiceMgr.getService(IModuleSettingService::class.java).checkFeedbackHasNewState()
        }
        SimCardUtil.getCountryCode(context)

        mDatabind.viewCommunity.visibility = View.VISIBLE
        // The community icon follows the selection stored under "system_select_community", empty
        // when none was made.
        CommunityIcons
                .setCommunityIcon(mDatabind.viewCommunity,
                        PreferenceUtils.getPreference("system_select_community").getString("system_select_community", "")
                )
        mDatabind.viewCommunity.setOnClickListener { onCommunityClick() }

        // refreshIcon checks activity state itself because the fragment may have gone after 3
        // seconds.
        view.postDelayed({ refreshIcon() }, 3000L)

        // Fetches the reward dialog and applies results for jobs 1 and 2 with CODE_PENDING;
        // nothing happens if context or activity is null when the coroutine starts.
        lifecycleScope.launch {
            val dialogModel = homeDialogViewModel
            context?.let { ctx ->
                activity?.let {
                    dialogModel.getRewardDialog(ctx, it)
                    dialogModel.applyJobResult(ctx, it, 1, HomeDialogViewModel.CODE_PENDING, Bundle())
                    dialogModel.applyJobResult(ctx, it, 2, HomeDialogViewModel.CODE_PENDING, Bundle())
                }
            }
        }

        mDatabind.toolboxEntry.setOnClickListener { onToolboxClick() }

        mDatabind.gameEntry.setOnClickListener { onGameClick() }

        // Null emissions are ignored so the current cards stay.
        HomeBannerModel.topBannerData.observe(viewLifecycleOwner) { item ->
            if (item != null) {
                topBannerAdapter.updateData(item)
            }
        }

        // The okspin float and the floater banner never both start here: the banner is set up only
        // when the okspin switch is off and it was not dismissed today.
        if (okspinSwitchIsOn()) {
            mDatabind.okspinLayout.visibility = View.VISIBLE
            DorrezoIconHelper.init(mDatabind.okspinLayout)
        } else {
            // 首页浮窗初始化逻辑，只有开关关闭时才显示
            if (checkNeedShowFloaterBanner()) {
                initHomePopupBanner()
            }
        }

        // Waits a second, then prepares the back-home pro reward ad only if its config is open and
        // the helper allows showing; the coroutine is tied to the view and ends if the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)

            if (isDetached) return@launch
            AdSettings.getBackHomeProConfig().init()
            if (!AdSettings.getBackHomeProConfig().isOpen()) {
                return@launch
            }
            if (!isDetached) {
                val helper = backHomeProRewardAdHelper
                if (helper != null && helper.canShowAd()) {
                    backHomeProRewardAdHelper?.preloadAd(requireActivity(), object : AdLoadListener {
                        override fun onAdStartLoad(adItem: AdItem?) {}
                        override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {}

                        override fun onAdClicked(item: AdItem?) {}
                        override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}

                        override fun onAdFailedToLoad(
                                code: String,
                                errorMsg: String,
                                adItem: AdItem?,
                                curLevelRequestType: Int
                        ) {
                        }

                        override fun onErrorCodeListReported(errorCodeList: String?) {
                            // A reported error list marks the preload failed; the next onResume
                            // reloads through rePreloadBackHomeProRewardAd.
                            lastBackProAdPreloadFailed = true
                        }

                        override fun onAdImpressed(adItem: AdItem?) {}

                        override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {}

                        override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {}
                    })
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
        }

    }

    /**
     * Still offline gives a toast and a "fail" event; otherwise every banner and the theme
     * packages are requested again, and the offline layout goes away only when onGroupListChanged
     * gets data.
     */
    private fun onNoNetworkRefresh() {
        if (!NetworkChecker.isConnected(context, null)) {
            ToastUtils.showRes(context, R.string.str_no_network_tips2, Toast.LENGTH_SHORT)
            AnalyticsHelper.getService().onKVEvent(AppContextHolder.getApp(), "App_No_Network_refresh", hashMapOf("result" to "fail"))
            return
        }

        AnalyticsHelper.getService().onKVEvent(AppContextHolder.getApp(), "App_No_Network_refresh", hashMapOf("result" to "success"))

        requestAllBanner()
        model.requestLyricThemePackages()
    }

    private fun onToolbarSearchClick() {
        // Ignores taps within 500 ms of the previous one.
        if (ClickGuard.isFastClick(500)) {
            return
        }

        AnalyticsHelper.getService().onKVEvent(requireContext(), "Template_Category_Quick_Unfold", null)

        tabSelectPop.setTags(templateTabAdapter.getData())
        // The dropdown is anchored to the tag strip and shifted up 36 dp so it overlaps the strip.
        tabSelectPop.showAsDropDown(mDatabind.rvTemplateTag, 0, -DensityUtils.dp2px(36f))

    }

    private fun onSearchClick() {
        reportSearchClick()
        CreatorNavigator.openSearch(activity)
    }

    private fun reportSearchClick() {
        AnalyticsHelper.getService()
                .onKVEvent(context, "Template_Search_Click_V1_0_0", HashMap<String, String>())
    }

    /**
     * Opening the personal page clears the exported dot, and clears the feedback dot and its
     * stored flag only if that dot was showing.
     */
    private fun onPersonalClick() {
        mDatabind.exportedRedDot.visibility = View.GONE
        personalService.startPersonalActivity(activity)
        if (mDatabind.feedbackRedDot.visibility == View.VISIBLE) {
            mDatabind.feedbackRedDot.visibility = View.GONE
            (ModuleServiceMgr.getService(IModuleSettingService::class.java))?.setLastFeedbackShowNewFlag(
                    false
            )
        }
    }

    private fun onCommunityClick() {
        ModuleServiceMgr.getService(IDialogService::class.java)
                .showCommunitySelectDialog(activity, true, null)
    }
    private fun onToolboxClick() {
        (ModuleServiceMgr.getService(IMagicService::class.java))?.openMagicActivity(requireContext())
        AnalyticsHelper.getService().onKVEvent(context, "Toolbox_Click_V_1_5_9", null)
    }
    /**
     * Opens the H5 game URL from AdSettings with an empty route content and the URL in the bundle.
     */
    private fun onGameClick() {
        AnalyticsHelper.getService().onKVEvent(context, "Home_Game_Click", null)
        ActionRouter.route(
                activity, ActionRouter.TODO_H5, "", Bundle().apply {
            putString("url", AdSettings.h5GameUrl)
        },
                "home"
        )
    }


    /**
     * Observers use the fragment (`this`) as owner, so they live for the whole fragment, not the
     * view; the template observer is forever and onDestroy removes it.
     */
    private fun initViewModel() {
        model = ViewModelProvider(this).get(
                HomeTabTemplateViewModel::class.java
        )
        model.selectedTagData.observe(
                this
        ) {
            onSelectedTagChanged(it)
        }
        model.groupListData.observe(
                this
        ) {
            onGroupListChanged(it)
        }
        templateModel.getResultLiveDataOf().observeForever(templateDataObserver)
    }

    /**
     * 点击后更新tempTabAdapter
     */
    private fun onSelectedTagChanged(tag: TemplateTagModel?) {
        // An id of -1 is ignored; otherwise the strip selects the tag with the stored id and the
        // pager jumps to that tag's position without animation.
        if (tag?.ttId == -1L) {
            return
        }
        val selectId = model.selectedTagData.value?.ttId

        if (selectId != null) {
            templateTabAdapter.selectByTagCode(selectId)
            val position = templateTabAdapter.selectedPosition
            mDatabind.vpTemplate.setCurrentItem(Math.abs(position), false)
            viewPagerTemplateAdapter?.tabModel = tag
        }
    }

    /**
     * Turns each group into a tag model whose tagPos is its list index, then rebuilds the pager
     * with the same list, so tag i and page i always match; an empty or null list changes nothing.
     */
    private fun onGroupListChanged(list: ArrayList<TemplatePackageList.TemplateGroupListBean>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        mDatabind.noNetworkLayout.visibility = View.GONE
        val models = ArrayList<TemplateTagModel>()
        list.forEachIndexed { index, bean ->
            //为null异常时
            if (bean.icon == null) {
                // A null icon is replaced with an empty string before the tag model is built.
                bean.icon = ""
            }
            val model = TemplateTagModel(
                bean.title,
                bean.icon,
                getGoupcode(bean),
                false,
                updateTime = bean.publishtime,
                extend = bean.extend,
                tagPos = index,
                secondTagPos = null,
                sceneCode = bean.sceneCode
            )
            models.add(model)
        }
        templateTabAdapter.setTags(models)
        refreshTabNewCount() // 更新tab新标记状态
        // Exposure waits 100 ms for the strip to lay out the new tags.
        mDatabind.rvTemplateTag.postDelayed({
            recordTagsExposure()
        }, 100)
        initViewPagerTemplate()
        viewPagerTemplateAdapter?.updateGroups(list)

        // the favorites tag (-99) newly became the first tag
        val realCloudDataChanged = "-99" == list.firstOrNull()?.groupcode && lastFirstTagCode != "-99"

        this.lastFirstTagCode = list.firstOrNull()?.groupcode ?: ""
        // When favorites first appears, the pager refresh waits 100 ms through
        // groupChangedRefresh; otherwise it is refreshed at once.
        if (realCloudDataChanged) {
            lifecycleScope.launch(Dispatchers.Main) {
                groupChangedRefresh()
            }
        } else {
            viewPagerTemplateAdapter?.notifyDataSetChanged()
        }

        // Forced so a pending tab request or the default selection is applied to the fresh groups.
        initTemplateTag(true)

        this.showTabFirstGuide()

        mDatabind.rvTemplateTag.postDelayed({
            model.refreshVvcAiFxPackages()
        }, 1000)
    }

    /**
     * Returns the group code as a Long, or 0 when it is null or not numeric, since both the `!!`
     * failure and the parse error are caught; "-99" gives -99 and "abc" gives 0.
     */
    private fun getGoupcode(temGroupItem: TemplatePackageList.TemplateGroupListBean): Long {
        return try {
            temGroupItem.groupcode!!.toLong()
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Delays the pager refresh by 100 ms after a favorites change; called on the main dispatcher.
     */
    private suspend fun groupChangedRefresh() {
        delay(100)
        viewPagerTemplateAdapter?.notifyDataSetChanged()
    }

    /**
     * Hands the For You group's templates for the current page to the editor service's wheel; if
     * no matching list is cached under the expected key, nothing is passed.
     */
    private fun onTemplateDataChanged(map: TemplateData) {
        val newTemplateMap = map.templatesByGroup
        if (newTemplateMap.size > 0) {
            // Looks for the first second-level tab whose event code is "630010"; -1 means none,
            // and the group code plus page becomes the key.
            model.groupListData.value?.let { it[ForYouTagIndex] }?.let {
                // first second tab whose event code is 630010
                val secondTabListIndex = it.extend?.secondTabList?.indexOfFirst { secondTab ->
                    secondTab.event?.code == "630010"
                } ?: -1
                val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
                val templateWheelData: List<VidTemplate?> = if (secondTabListIndex >= 0) {
                    val tagID = it.extend!!.secondTabList?.get(secondTabListIndex)?.event?.parameterBean?.tagID
                    val name = it.extend!!.secondTabList?.get(secondTabListIndex)?.name
                    // Key order is tagID, then name, then group only; with groupcode "12", tagID
                    // "7" and pageIndex 2 the key is "12_7_2", with no tagID and name "Hot" it is
                    // "12_Hot_2".
                    val btnKey: String = if (!tagID.isNullOrEmpty()) {
                        it.groupcode + "_" + tagID + "_" + pageIndex
                    } else if (!name.isNullOrEmpty()) {
                        it.groupcode + "_" + name + "_" + pageIndex
                    } else {
                        it.groupcode + "_" + pageIndex
                    }
                    newTemplateMap[btnKey] as? List<VidTemplate?> ?: return@let

                } else {
                    newTemplateMap[it.groupcode + "_" + pageIndex] as? List<VidTemplate?> ?: return@let

                }
                editorService.setTemplateWheelLoadData(
                        templateWheelData
                )

                lifecycleScope.launch {
                }

            }
        }
    }

    /**
     * Builds a fresh adapter on every group list, so existing pages are recreated and fragmentRef
     * lookups refer to the new pages.
     */
    private fun initViewPagerTemplate() {

        mDatabind.vpTemplate.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        viewPagerTemplateAdapter = null

        val adapter = ViewPagerTemplateAdapter(this)
        viewPagerTemplateAdapter = adapter
        mDatabind.vpTemplate.adapter = adapter
    }

    /**
     * Reads the release key in production builds and the debug key in test or debug builds; a
     * missing config becomes a default ShareConfig.
     */
    private fun getShareConfig()
    {
        val apiModel = ConfigCenter.getInstance()
        shareConfig = apiModel.getObject(if (!BuildFlags.isTestEnv && !BuildFlags.isDebug) "RELEASE_HOME_SHARE_V_4_3_9" else "debug_home_share_v_4_3_9", ShareConfig::class.java)
        if(shareConfig == null)
        {
            shareConfig = ShareConfig()
        }
    }

    /**
     * Shows or hides the game and toolbox entries from shareConfig; each show event is sent only
     * when its entry goes from hidden to visible, not on every call.
     */
    private fun refreshIcon() {
        if (activity == null || activity?.isDestroyed == true || activity?.isFinishing == true) {
            return
        }
        shareConfig?.apply {

            if (this.isGameSwitchOn) {
                if (mDatabind.gameEntry.visibility == View.GONE) {
                    mDatabind.gameEntry.visibility = View.VISIBLE
                    AnalyticsHelper.getService().onKVEvent(context, "Home_Game_Show", null)
                }
            } else {
                mDatabind.gameEntry.visibility = View.GONE
            }


            if (this.isMagicSwitchOn) {
                if (mDatabind.toolboxEntry.visibility != View.VISIBLE) {
                    mDatabind.toolboxEntry.visibility = View.VISIBLE
                    AnalyticsHelper.getService().onKVEvent(context, "Toolbox_Show_V_1_5_9", null)
                }
            } else {
                mDatabind.toolboxEntry.visibility = View.GONE
            }
        }
    }

    /**
     * Sends D2_Retention when the install time (the debug value in debug or test builds) was the
     * previous day and the one-time flag is unset, then sets the flag.
     */
    private fun logNextDayRetentionEvent() {
        //打开app，记录次日留存
        if (DateUtils2.isNextDay(if (!BuildFlags.isDebug && !BuildFlags.isTestEnv) NaUtil.getInstallTime() else NaUtil.getDebugInstallTime())
                && !PreferenceUtils.getPreference(SP_KEY_D2_RETENTION_REPORT_FLAG).getBoolean(SP_KEY_D2_RETENTION_REPORT_FLAG, false)) {
            AnalyticsHelper.getService().onKVEvent(context, "D2_Retention", null)
            PreferenceUtils.getPreference(SP_KEY_D2_RETENTION_REPORT_FLAG).putBoolean(SP_KEY_D2_RETENTION_REPORT_FLAG, true)
        }
    }

    /**
     * Reports only for page 0; the liked-template count comes from the database on the IO
     * dispatcher, and the preview flag is reset after one report.
     */
    private fun recordHomeLikeEnter(curPosition: Int) {
        if (curPosition != 0) {
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            val likeTemplateList =
                TemplateDatabase.getDatabase().templateDao.queryAll()
            val map = HashMap<String, String>()
            map["status"] = if (likeTemplateList.isEmpty()) "no" else "yes"
            map["from"] = if (go2LikeFromPreview) "preview" else "home"
            AnalyticsHelper.getService().onKVEvent(context, "Home_Like_Enter_V1_4_2", map)
            go2LikeFromPreview = false
        }
    }

    /**
     * Storing "sp_init_favorites" stops onPageSelected and hideValmeVikTipInLike from treating
     * page 0 as the unguided favorites page again.
     */
    private fun onFloatingClick() {
        PreferenceUtils.putBoolean("sp_init_favorites", true)
        mDatabind.favoritesGuideLayout.visibility = View.GONE
    }

    /**
     * With no cached template, it starts a fetch and waits a fixed 300 ms; a reply arriving after
     * that still shows the "Get Template Failed" toast, and its template is kept for the next
     * offer.
     */
    private fun checkGo2RecProTemplate(){
        if(backHomeProTemplate==null)
        {
            getRecProTemplate()
            LoadingManager.showLoading(requireContext())
            viewLifecycleOwner.lifecycleScope.launch {
                delay(300)
                LoadingManager.hideLoading()
                if(backHomeProTemplate!=null)
                {
                    showRecProTemplateDlg()
                }else
                {
                    ToastUtils.showText(requireContext(),"Get Template Failed", Toast.LENGTH_SHORT)
                }
            }
        }else{
            showRecProTemplateDlg()
        }
    }

    /**
     * Needs IAppFrameworkService for the install-referrer fields; without it no request is made
     * and the template stays null.
     */
    private fun getRecProTemplate() {
        val goTemplateCode = AdSettings.getBackHomeProConfig().templateCode
        val groupCode = AdSettings.getBackHomeProConfig().groupCode
        val appFrameworkService = ModuleServiceMgr.getService(IAppFrameworkService::class.java)
        if (appFrameworkService != null) {
            ModuleServiceMgr.getService(ITemplateService2::class.java)?.getRelationTemplate(
                goTemplateCode,
                groupCode,
                "322_pop_relation_1",
                "popRecommend",
                "1",
                appFrameworkService.installReferrerTTid,
                NaUtil.getCountry(),
                NaUtil.getLanguage(),
                NaUtil.getInstallTime(),
                appFrameworkService.installReferrerMediaSource,
                appFrameworkService.installReferrerCampaign,
                appFrameworkService.installReferrerAdset,
                object : RetrofitCallback<List<VidTemplate>>() {
                    override fun onSuccess(datas: List<VidTemplate>?) {
                        // Picks a random template; 3 results give an index from 0 to 2, while null
                        // or empty results give range 0 until 1, index 0, and getOrNull leaves the
                        // template null.
                        val index = (0 until max(datas?.size ?: 1, 1)).random()
                        backHomeProTemplate =
                            datas?.getOrNull(index)
                    }
                })
        }

    }

    /**
     * Shown only while attached and visible; otherwise the template is kept so a later call can
     * still show it.
     */
    private fun showRecProTemplateDlg() {
        val template = backHomeProTemplate ?: return
        val dialog = HomeRewardProTemplateDialog.newInstance(template)
        if (!isDetached && isVisible) {
            // The back-home reward unlocks the pro template it offers, so its Use plays no pro ad.
            TemplateProAdPresenterHelperImpl.getInstance().markTemplateUnlocked(template.ttid)
            dialog.show(childFragmentManager, "BackHomeProTemplateDlg")
            backHomeProTemplate = null
        }
    }

    /**
     * The pager's current item indexes the tag list, relying on tags and pages sharing positions.
     */
    private fun recordCurrentTagEnter() {
        if (templateTabAdapter.getData().size > 0 && viewPagerTemplateAdapter?.itemCount!! > 0) {
            // 服务端没有返回任何标签的情况，templateTabAdapter 和 viewPagerTemplateAdapter 的 size 都为 0，所以不记录

            val currentTagModel = templateTabAdapter.getData().get(mDatabind.vpTemplate.currentItem)

            model.reportCategoryEnter(currentTagModel.ttId.toString(),
                    currentTagModel.title ?: "")
        }
    }

    /**
     * Sends nothing while the banner list is empty; the position comes from the adapter callback.
     */
    private fun recordBannerCardClick(model: ModelConfig, pos: Int) {
        if (topBannerAdapter.data.size <= 0) {
            return
        }

        val map = HashMap<String, String>()
        map["banner_id"] = (model.id).toString()
        map["pos"] = pos.toString()

        AnalyticsHelper
                .getService()
                .onKVEvent(context, "Topic_Card_Click_V1_3_3", map)
    }

    private fun recordTagsClick(model: TemplateTagModel) {
        if (templateTabAdapter.getData().size <= 0) {
            return
        }
        val map = HashMap<String, String?>()
        map["category_id"] = model.ttId.toString()
        map["category_name"] = model.title
        AnalyticsHelper.getService().onKVEvent(context, "Template_Category_Click_V1_0_0", map)
    }

    /**
     * item曝光埋点
     */
    private fun recordTagsExposure() {
        if (templateTabAdapter.getData().size <= 0) return

        positionsFirstCompletelyVisibleItem = (mDatabind.rvTemplateTag.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        positionsLastCompletelyVisibleItem = (mDatabind.rvTemplateTag.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

        // Negative positions mean nothing is fully visible, so nothing is reported.
        if (positionsFirstCompletelyVisibleItem < 0 || positionsLastCompletelyVisibleItem < 0 ||
                positionsFirstCompletelyVisibleItem > positionsLastCompletelyVisibleItem)
            return

        for (i in positionsFirstCompletelyVisibleItem..(templateTabAdapter.getData().size - 1)) {
            if (!exposureTagCache.contains(templateTabAdapter.getData().get(i).ttId.toString())) {
                exposureTagCache.add(templateTabAdapter.getData().get(i).ttId.toString())

                val map = HashMap<String, String?>()
                map["category_id"] = templateTabAdapter.getData().get(i).ttId.toString()
                map["category_name"] = templateTabAdapter.getData().get(i).title

                AnalyticsHelper
                        .getService()
                        .onKVEvent(context, "Template_Category_Exposure_V1_0_0", map)
            }

            if (i == positionsLastCompletelyVisibleItem) {
                break
            }
        }
    }

    /**
     * banner曝光埋点
     */
    private fun recordBannerCardExposure() {
        // Unlike the tag strip, the end position here is the last partly visible card, so a
        // half-shown card counts as exposed; first 0 and last 1 report cards 0 and 1.
        if (topBannerAdapter.data.size <= 0) {
            return
        }
        if (mDatabind.rvTopBanner.layoutManager == null) {
            return
        }
        val positionFirst = (mDatabind.rvTopBanner.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val positionLast = (mDatabind.rvTopBanner.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (positionFirst >= 0 && positionLast >= 0 && positionFirst <= positionLast) {
            for (i in positionFirst..(topBannerAdapter.data.size - 1)) {
                if (!exposureBannerCardCache.contains(topBannerAdapter.data.get(i).id.toString())) {
                    exposureBannerCardCache.add(topBannerAdapter.data.get(i).id.toString())

                    val map = HashMap<String, String>()
                    map["banner_id"] = topBannerAdapter.data.get(i).id.toString()
                    map["pos"] = i.toString()

                    AnalyticsHelper
                        .getService()
                        .onKVEvent(context, "Topic_Card_Exposure_V1_3_3", map)
                }

                if (i == positionLast) {
                    break
                }
            }
        }
    }

    /**
     * When shown, retries a failed theme request if `model` exists; the current page is told about
     * visibility only while hosted and added, since the pager binding is needed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && ::model.isInitialized) {
            model.retryLyricThemeIfFailed()
        }
        if (host != null && isAdded) {
            val fragment = viewPagerTemplateAdapter?.fragmentRef(mDatabind.vpTemplate.currentItem)?.get()
            if (fragment is FragmentTemplateList) {
                fragment.setUserVisibleHint(isVisibleToUser)
            }
        }
    }

    /**
     * Offline resumes return early, skipping exposure, tag selection and the back-home ad check;
     * that return only applies once `model` exists.
     */
    override fun onResume() {
        super.onResume()
        if (::model.isInitialized) {
            if (!NetworkChecker.isConnected(AppContextHolder.getApp(), null)) {
                return
            }
            model.retryLyricThemeIfFailed()
        }
        if (userVisibleHint && !isHidden) {
            recordTagsExposure()
        }
        initTemplateTag()
        // The back-home check runs before the config's resume flag is reset.
        checkShowBackHomeProRewardAd()

        AdSettings.getBackHomeProConfig().resetResumeNeedCheck()
    }

    /**
     * Clearing the tag cache makes the next resume report the visible tags again.
     */
    override fun onPause() {
        super.onPause()
        exposureTagCache.clear()
        ExposeManager.flush()
    }

    /**
     * On show, a pending tab request skips the enter and exposure events; on hide the tag cache is
     * cleared, and the current page is told the new state, with a missing page or one that is not
     * a FragmentWrapPage ignored by runCatching.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initTemplateTag()
            if (arguments?.getString("mainactivity_tab_data") == null) {
                recordCurrentTagEnter()
                recordTagsExposure()
            }
        } else {
            exposureTagCache.clear()
        }
        runCatching {
            val fragment = viewPagerTemplateAdapter?.fragmentRef(mDatabind.vpTemplate.currentItem)?.get()
            (fragment as FragmentWrapPage).doWithHomeVisibleState(hidden)
        }
    }

    /**
     * Tries the AdMob preload up to three times: after 200 ms, then 1500 ms after each failure,
     * with failures such as requireContext while detached caught and printed.
     */
    private fun admobPreload(){
        lifecycleScope.launch {
            runCatching {
                delay(200)
                AdmobPreloadManager.preloadAds(requireContext())
            }.onFailure {
                it.printStackTrace()
                delay(1500)
                runCatching {
                    AdmobPreloadManager.preloadAds(requireContext())
                }.onFailure {
                    it.printStackTrace()
                    delay(1500)
                    runCatching {
                        AdmobPreloadManager.preloadAds(requireContext())
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 检查是否需要展示首页弹窗广告
     */
    private fun checkShowBackHomeProRewardAd() {
        // Needs the config's resume check and a helper that may show ads; a loaded ad plus a due
        // time opens the pop dialog, and an unloaded ad whose last preload failed starts a reload.
        if(!AdSettings.getBackHomeProConfig().backHomeResumeNeedCheck()) return
        val helper = backHomeProRewardAdHelper
        if (helper == null || !helper.canShowAd()) return
        if (backHomeProRewardAdHelper?.isAdLoaded() == true) {
            val isTestBuild = BuildFlags.isDebug || BuildFlags.isTestEnv
            if (AdSettings.getBackHomeProConfig().checkCurTimeNeedShowPop()) {
                val dialog = HomeRewardAdPopDialog.newInstance()
                // Open shows the ad directly, while close swaps the dialog for the small back-home
                // pop.
                dialog.setOnClickOpen {
                    showBackHomeProRewardAd()
                }
                lastShowFloatType = 0
                dialog.setOnCloseOpen { onCloseOpenPop() }
                dialog.show(
                        childFragmentManager,
                        "BackHomeRewardAdProDlg"
                )
                return
            }
        } else if (lastBackProAdPreloadFailed) {
            rePreloadBackHomeProRewardAd()
        }
    }

    /**
     * Shows the back-home pop with a 300 ms fade and scale from its centre, hiding the floating
     * banner or okspin float and noting which one so a later pop click restores it.
     */
    private fun onCloseOpenPop() {
        AnalyticsHelper.getService().onKVEvent(requireContext(), "pop_window_show", null)
        mDatabind.backHomeProPop.visibility = View.VISIBLE
        if (mDatabind.floatBannerLayout.visibility == View.VISIBLE) {
            lastShowFloatType = 1
            mDatabind.floatBannerLayout.visibility = View.GONE
        }
        if (mDatabind.okspinLayout.visibility == View.VISIBLE) {
            lastShowFloatType = 2
            mDatabind.okspinLayout.visibility = View.GONE
        }
        GlideUtils.load(mDatabind.backHomeProPop, R.drawable.mast_icon_back_home_pro_pop)
        mDatabind.backHomeProPop.animation = AnimationSet(true).apply {
            addAnimation(AlphaAnimation(0f, 1f))
            addAnimation(ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
            duration = 300
        }
        mDatabind.backHomeProPop.animation?.start()
        mDatabind.backHomeProPop.setOnClickListener { onBackHomeProPopClick() }
    }

    /**
     * Shows the reward ad, removes the pop and brings back whichever float lastShowFloatType says
     * was hidden.
     */
    private fun onBackHomeProPopClick() {
        AnalyticsHelper.getService().onKVEvent(requireContext(), "pop_window_click", null)
        showBackHomeProRewardAd()
        mDatabind.backHomeProPop.clearAnimation()
        mDatabind.backHomeProPop.visibility = View.GONE
        when (lastShowFloatType) {
            1 -> mDatabind.floatBannerLayout.visibility = View.VISIBLE
            2 -> mDatabind.okspinLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Public so other code can force a fresh load; requireActivity throws if the fragment is
     * detached at that moment.
     */
    fun rePreloadBackHomeProRewardAd() {
        // The old ad is released and the failure flag cleared before a new load. onErrorCodeListReported
        // sets the flag again, and onResume reads it.
        backHomeProRewardAdHelper?.destroyAd()
        lastBackProAdPreloadFailed = false
        backHomeProRewardAdHelper?.apply {
            preloadAd(requireActivity(), object : AdLoadListener {
                override fun onAdStartLoad(adItem: AdItem?) {}
                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {}

                override fun onAdClicked(item: AdItem?) {}
                override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}

                override fun onAdFailedToLoad(
                        code: String,
                        errorMsg: String,
                        adItem: AdItem?,
                        curLevelRequestType: Int
                ) {
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    lastBackProAdPreloadFailed = true
                }

                override fun onAdImpressed(adItem: AdItem?) {}

                override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {}

                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {}
            })
        }
    }

    /**
     * The trailing lambda passed to showAd sets forceOpenSuccess; on close the template offer
     * follows only when it was set, and a new ad is preloaded 500 ms later either way.
     */
    private fun showBackHomeProRewardAd() {
        var forceOpenSuccess = false
        backHomeProRewardAdHelper?.apply {
            showAd(
                    requireActivity(),
                    object : AdLifecycleCallback() {
                        override fun onAdOpened(adItem: AdItem) {
                            // Prefetches the template while the ad plays, so
                            // checkGo2RecProTemplate usually finds it ready.
                            if (backHomeProTemplate == null) {
                                getRecProTemplate()
                            }
                        }

                        override fun onAdClosed(adItem: AdItem?) {
                            if (forceOpenSuccess) {
                                checkGo2RecProTemplate()
                            }
                            viewLifecycleOwner.lifecycleScope.launch {
                                delay(500)
                                rePreloadBackHomeProRewardAd()
                            }
                        }
                    }) {
                forceOpenSuccess = true
            }
        }
    }

    /**
     * Switch off gives false; no stored dismissal (-1) gives true; otherwise true unless the
     * dismissal was today, so a banner closed yesterday shows again.
     */
    private fun checkNeedShowFloaterBanner(): Boolean {
        if(!AdSettings.isHomeFloaterBannerOpen) return false
        val queryFloaterBannerShowTime = PreferenceUtils.getPreference(SP_KEY_HOME_FLOATER_BANNER_CLOSE_TIME).getLong(SP_KEY_HOME_FLOATER_BANNER_CLOSE_TIME, -1)
        return if (queryFloaterBannerShowTime < 0) {
            true
        }else {
            !DateUtils2.isToday(queryFloaterBannerShowTime)
        }
    }

    // 首页浮窗相关开始

    private fun okspinSwitchIsOn(): Boolean {
        // The remote value is compared ignoring case, so "OPEN" also turns the okspin float on;
        // the key depends on release versus debug or test builds.
        return "open".equals(
                ConfigCenter.getInstance().getString(if (!BuildFlags.isTestEnv && !BuildFlags.isDebug) "RELEASE_HOME_OKSPIN_FLOAT_SWITCH" else "debug_home_okspin_float_switch"),true)
    }

    /**
     * Observers are tied to the view lifecycle; the banner config arrives through
     * floaterBannerData after requestHomeFloaterBanner.
     */
    private fun initHomePopupBanner() {
        mDatabind.floatBannerClose.setOnClickListener {
            // 业务：关闭
            onPopupBannerClose()
        }

        mDatabind.floatBannerImage.setOnClickListener {
            // 业务：跳转
            onPopupBannerClick()
        }
        model.floaterBannerData.observe(
                viewLifecycleOwner
        )
        { data ->
            onPopupBannerConfig(data)
        }

        model.requestHomeFloaterBanner()
    }


    /**
     * Uses the first toolsConfig entry; no entry hides the banner. Each ad helper preloads only
     * when its switch is on and preLoadOpen is true.
     */
    private fun onPopupBannerConfig(data: AppModelConfig?) {
        this.bannerDataConfig = data?.toolsConfig?.getOrNull(0)
        if (bannerDataConfig == null) {
            mDatabind.floatBannerLayout.visibility = View.GONE
            return
        }

        val floatHelper = floatBannerAdHelper
        if (floatHelper != null && floatHelper.isSwitchOn()) {
            if (floatBannerAdHelper?.config?.preLoadOpen == true) {
                lifecycleScope.launch(Dispatchers.Default) {
                    preloadFloatBanner()
                }
            }
        }

        val closeHelper = closeFloatBannerAdHelper
        if (closeHelper != null && closeHelper.isSwitchOn()) {
            if (closeFloatBannerAdHelper?.config?.preLoadOpen == true) {
                lifecycleScope.launch(Dispatchers.Default) {
                    preloadCloseBanner()
                }
            }
        }

        GlideUtils.load(mDatabind.floatBannerImage, bannerDataConfig?.image)
        mDatabind.floatBannerLayout.visibility = View.VISIBLE

        AnalyticsHelper.getService().onKVEvent(requireContext(), "Homepage_floater_exposure", hashMapOf("banner_id" to (bannerDataConfig?.id?.toString() ?: "")))

        // If the back-home pop is already up, the banner stays hidden and type 1 lets the pop
        // click reveal it.
        if (mDatabind.backHomeProPop.visibility == View.VISIBLE) {
            mDatabind.floatBannerLayout.visibility = View.GONE
            lastShowFloatType = 1
        }
    }

    /**
     * Called from a Default-dispatcher coroutine, so it moves to Main before preloading; with no
     * activity it does nothing.
     */
    private suspend fun preloadFloatBanner() {
        withContext(Dispatchers.Main) {
            activity?.let { floatBannerAdHelper?.preloadAd(it, null) }
        }
    }

    private suspend fun preloadCloseBanner() {
        withContext(Dispatchers.Main) {
            activity?.let { closeFloatBannerAdHelper?.preloadAd(it, null) }
        }
    }

    /**
     * With the close-ad switch on, closing needs a rewarded ad, shown through RewardAdDialog when
     * the helper allows a popup; with it off the banner is dismissed at once.
     */
    private fun onPopupBannerClose() {
        val helper = closeFloatBannerAdHelper
        if (helper != null && helper.isSwitchOn()) {
            rewardAdDialog.type = 1
            if (closeFloatBannerAdHelper?.isPopupAllowed() == true) {
                rewardAdDialog.bindAdConfig(closeFloatBannerAdHelper?.config, 1)
                rewardAdDialog.show()
            } else {
                watchRewardAd()
            }
        } else {
            dismissFloatBanner()
        }
    }

    /**
     * The stored time makes checkNeedShowFloaterBanner keep the banner hidden until the next day.
     */
    private fun dismissFloatBanner() {
        mDatabind.floatBannerLayout.visibility = View.GONE
        val time = System.currentTimeMillis()
        PreferenceUtils.getPreference(SP_KEY_HOME_FLOATER_BANNER_CLOSE_TIME).putLong(SP_KEY_HOME_FLOATER_BANNER_CLOSE_TIME, time)
        AnalyticsHelper.getService().onKVEvent(requireContext(), "Homepage_floater_click", hashMapOf(Pair("from", "home"), Pair("operation", "cancel"), Pair("banner_id", this.bannerDataConfig?.id?.toString() ?: "")))
    }

    /**
     * 首页点击浮窗跳转
     */
    private fun onPopupBannerClick() {
        // Ignores taps within 3000 ms; with the float ad switch on, a reward ad must be watched
        // before routing, otherwise the banner target opens at once.
        if (ClickGuard.isFastClick(3000))
            return
        val data = this.bannerDataConfig ?: return
        val helper = floatBannerAdHelper
        if (helper != null && helper.isSwitchOn()) {
            rewardAdDialog.type = 0
            if (floatBannerAdHelper?.isPopNotShown() == true) {
                rewardAdDialog.bindAdConfig(
                        floatBannerAdHelper?.config,
                        0
                )
                rewardAdDialog.show()
            } else {
                watchRewardAd()
            }
        } else {
            // 直接跳转
            ActionRouter.route(requireActivity(), data.eventType, data.eventContent, null, "floater")
            AnalyticsHelper.getService().onKVEvent(requireContext(),"Homepage_floater_click", hashMapOf(Pair("from", "home"), Pair("operation", "done"), Pair("banner_id", this.bannerDataConfig?.id?.toString() ?: "")))
        }
    }

    /**
     * onResult ignores its argument; watchRewardAd reads the dialog's current `type` instead.
     */
    private fun createRewardAdDialog(): RewardAdDialog {
        val dialog = RewardAdDialog(requireContext())
        dialog.setCallback(object : RewardAdDialog.RewardAdCallback {
            override fun onResult(type: Int) {
                watchRewardAd()
            }
        })
        return dialog
    }

    /**
     * 观看领取激励广告
     */
    private fun watchRewardAd() {
        // Type 0 loads and shows the float-banner ad and opens the banner target after a rewarded
        // close; type 1 shows the close ad and dismisses the banner after a rewarded close; other
        // values do nothing.
        when (rewardAdDialog.type) {
            0 -> {
                val data = bannerDataConfig
                if (data != null) {
                    // Cancelling the loading dialog calls cancelFloatBannerLoad, which destroys
                    // the pending ad.
                    LoadingManager.showFromLoading(context, false, from = "floatBanner", adPlace = null, ttid = null, cancel = {
                        cancelFloatBannerLoad()
                    })

                    activity?.let { act ->
                        floatBannerAdHelper?.loadAndShowAd(
                                act,
                                object : AdLoadListener {

                                    override fun onAdStartLoad(adItem: AdItem?) {

                                    }

                                    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {

                                    }

                                    override fun onAdClicked(item: AdItem?) {

                                    }

                                    override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {

                                    }

                                    override fun onAdFailedToLoad(
                                            code: String,
                                            errorMsg: String,
                                            adItem: AdItem?,
                                            curLevelRequestType: Int
                                    ) {

                                    }

                                    // A reported error list closes the loading dialog and shows a
                                    // failure toast.
                                    override fun onErrorCodeListReported(errorCodeList: String?) {
                                        LoadingManager.dismissAllDialogs()
                                        ToastUtils.showWithType(activity, AppContextHolder.getApp().getString(com.dordeno.vivashow.base.R.string.str_watermark_remove_failed), Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED)
                                    }

                                    override fun onAdImpressed(adItem: AdItem?) {

                                    }

                                    override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {

                                    }

                                    override fun onAdLoaded(
                                            adItem: AdItem?,
                                            curLevelRequestType: Int
                                    ) {
                                        LoadingManager.dismissAllDialogs()
                                    }
                                },
                                object : AdLifecycleCallback() {
                                    override fun onAdClosed(adItem: AdItem?) {
                                        // The banner target opens only when the helper marks the
                                        // viewer as rewarded, so closing the ad early does
                                        // nothing.
                                        if (floatBannerAdHelper?.rewarded == true) {
                                            ActionRouter.route(requireActivity(), data.eventType, data.eventContent, null,"floater")
                                            AnalyticsHelper.getService().onKVEvent(requireContext(), "Homepage_floater_click", hashMapOf(Pair("operation", "done"), Pair("banner_id", bannerDataConfig?.id?.toString() ?: "")))
                                        }
                                    }

                                    override fun onAdOpened(adItem: AdItem) {
                                        rewardAdDialog.dismiss()
                                        LoadingManager.dismissAllDialogs()
                                    }
                                }) {}

                    }
                }
            }
            1 -> {
                val act = activity
                if (act != null) {
                    // Type 1 only needs an attached activity, not banner data.
                    LoadingManager.showFromLoading(context, false, from = "closeFloatBanner", adPlace = null, ttid = null, cancel = {
                        cancelCloseBannerLoad()
                    })

                    closeFloatBannerAdHelper?.showAd(
                            act,
                            object : AdLoadListener {
                                override fun onAdStartLoad(adItem: AdItem?) {

                                }

                                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {

                                }

                                override fun onAdClicked(item: AdItem?) {

                                }

                                override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {

                                }

                                override fun onAdFailedToLoad(
                                        code: String,
                                        errorMsg: String,
                                        adItem: AdItem?,
                                        curLevelRequestType: Int
                                ) {

                                }

                                override fun onErrorCodeListReported(errorCodeList: String?) {
                                    LoadingManager.dismissAllDialogs()
                                    ToastUtils.showWithType(activity, AppContextHolder.getApp().getString(com.dordeno.vivashow.base.R.string.str_watermark_remove_failed), Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED)
                                }

                                override fun onAdImpressed(adItem: AdItem?) {

                                }

                                override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {

                                }

                                override fun onAdLoaded(
                                        adItem: AdItem?,
                                        curLevelRequestType: Int
                                ) {
                                    LoadingManager.dismissAllDialogs()
                                }
                            },
                            object : AdLifecycleCallback() {
                                override fun onAdClosed(adItem: AdItem?) {
                                    // Only a rewarded view dismisses the banner and records the
                                    // close time.
                                    if (closeFloatBannerAdHelper?.rewarded == true) {
                                        dismissFloatBanner()
                                    }
                                }

                                override fun onAdOpened(adItem: AdItem) {
                                    LoadingManager.dismissAllDialogs()
                                    rewardAdDialog.dismiss()
                                }
                            }) {}

                }
            }
        }
    }
    /**
     * Reports the cancel, drops the ad being loaded and tells the user.
     */
    private fun cancelFloatBannerLoad() {
        floatBannerAdHelper?.trackCancel()
        floatBannerAdHelper?.destroyAd()
        ToastUtils.showWithType(activity, AppContextHolder.getApp().getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel), Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED)
    }
    /**
     * Same as cancelFloatBannerLoad, for the close-banner helper.
     */
    private fun cancelCloseBannerLoad() {
        closeFloatBannerAdHelper?.reportAdCancel()
        closeFloatBannerAdHelper?.destroyAd()
        ToastUtils.showWithType(activity, AppContextHolder.getApp().getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel), Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED)
    }

    // 首页浮窗相关结束

    private fun showTabFirstGuide() {
        // Runs the drag guide once per install, starting 1500 ms after the group list arrives.
        if (!PreferenceUtils.getBoolean("home_tab_guide_show", false)) {
            mDatabind.rvTemplateTag.postDelayed({ tabFirstGuide1() }, 1500)
        }
    }

    // simulated drag on the tag list to show that it can be scrolled
    private fun tabFirstGuide1() {
        mDatabind.rvTemplateTag.postDelayed({
            // After another 2000 ms, presses at x 500, y 500, moves x from 500 to 100 over 800 ms,
            // releases and then starts tabFirstGuide2; one event object is reused for every
            // dispatch.
            val animator = ValueAnimator.ofInt(500, 100)
            animator.duration = 800
            val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 500f, 500f, 0)
            mDatabind.rvTemplateTag.dispatchTouchEvent(event)
            animator.addUpdateListener { animation ->
                event.setLocation((animation.animatedValue as Int).toFloat(), 500f)
                event.action = MotionEvent.ACTION_MOVE
                mDatabind.rvTemplateTag.dispatchTouchEvent(event)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    event.action = MotionEvent.ACTION_UP
                    mDatabind.rvTemplateTag.dispatchTouchEvent(event)
                    // Recycled only after the last dispatch, since every update reused this event.
                    event.recycle()
                    tabFirstGuide2()
                }
            })
            animator.start()
        }, 2000)
    }

    /**
     * After 100 ms, drags x from 100 back to 500 over 400 ms; the shown flag is stored when this
     * is called, before the drag runs.
     */
    fun tabFirstGuide2() {
        mDatabind.rvTemplateTag.postDelayed({
            val animator = ValueAnimator.ofInt(100, 500)
            animator.duration = 400
            val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100f, 500f, 0)
            mDatabind.rvTemplateTag.dispatchTouchEvent(event)
            animator.addUpdateListener { animation ->
                event.setLocation((animation.animatedValue as Int).toFloat(), 500f)
                event.action = MotionEvent.ACTION_MOVE
                mDatabind.rvTemplateTag.dispatchTouchEvent(event)
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    event.recycle()
                }
            })
            animator.start()
        }, 100)
        PreferenceUtils.putBoolean("home_tab_guide_show", true)
    }

    /**
     * Gives the first tag 6 dp on the left and every other tag 4 dp, plus 4 dp on the right, so
     * two neighbouring tags sit 8 dp apart.
     */
    class TagItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            outRect.left = DensityUtils.dip2px(
                    AppContextHolder.getApp(), if (position != 0) 4f else 6f
            )
            outRect.right = DensityUtils.dip2px(AppContextHolder.appContext, 4f)
        }
    }

    // 跳转至指定列表
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun goToGetTemplates(event: EventBusTab) {
        // Tab 0 marks the liked page as reached from preview; the page change waits 100 ms and
        // uses the currentItem setter, which animates.
        if (event.tabIndex == 0){
            go2LikeFromPreview = true
        }
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            mDatabind.vpTemplate.currentItem = event.tabIndex
        }
    }

    /**
     * 刷新所有banner
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBannerEvent(event: RefreshBannerEvent) = requestAllBanner()

    /**
     * Language changes refetch every banner so text follows the new language.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChangedEvent(event: LanguageChangeEvent) {
        requestAllBanner()
    }

    /**
     * 请求所有banner数据
     */
    private fun requestAllBanner() {
        // Stamps the request time, asks for the floater banner only when the okspin float is off,
        // and requests top banners, banners and the feed topic.
        HomeBannerModel.lastRequestTime = System.currentTimeMillis()
        if (!okspinSwitchIsOn()) {
            model.requestHomeFloaterBanner()
        }
        HomeBannerModel.startRequestTopBanner()
        HomeBannerModel.startRequestBanner()
        HomeBannerModel.requestFeedTopic()
    }

    // 处理deeplink跳转
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleDeeplink(event: DeeplinkEvent) {
        // The sticky event can arrive during register() in onCreate, before `model` exists; the
        // flow emits one readiness value, and only when ready is the tag selection forced on the
        // main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            runCatching {
                flow {
                    emit(::model.isInitialized && model.hasTemplateGroups())
                }.collect { ready ->
                    if (ready) {
                        withContext(Dispatchers.Main) {
                            initTemplateTag(true)
                        }
                    }
                }
            }
        }
        // A stored deep link (JSON with todoCode and todoContent) is routed once, then forgotten.
        val link = event.uri?.let { runCatching { JSONObject(it) }.getOrNull() }
        if (link != null && link.has("todoCode")) {
            ActionRouter.route(activity, link.optInt("todoCode"), link.optString("todoContent"), null, "deeplink")
            PreferenceUtils.remove("deeplink_uri_query")
        }
        // Removing the sticky event stops it from being delivered again to later subscribers.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Does nothing until `model` exists and groups are loaded, and only once per forced refresh;
     * with no tab data the default tag is chosen.
     */
    fun initTemplateTag(forceRefresh: Boolean = false) {

        if (forceRefresh) this.initTagState = false

        if (!::model.isInitialized) {
            logD("!model.isInitialized =${!::model.isInitialized}", "HomeFragmentTab:")
            return
        }

        if (model.hasTemplateGroups() && !initTagState) {
            val tag0Data = arguments?.getString("mainactivity_tab_data")
            if (TextUtils.isEmpty(tag0Data)){
                model.selectTagByTagId(null)
                initTagState = true
                return
            }
            logTrackFromParamValue = arguments?.getString("extra_go_tab_from", null) ?: "homepage"

            arguments?.remove("extra_go_tab_from")

            // The extra is removed from the activity intent too, so it is not read again from
            // there.
            requireActivity().intent.removeExtra("extra_go_tab_from")
            if (tag0Data != null) {

                // Newlines and tabs are stripped from both values;
                // {"groupCode":"12\n","tagID":"7\t"} becomes "12" and "7".
                val tag0JsonObj = JSONObject(tag0Data)
                val groupCode = tag0JsonObj.optString("groupCode")
                val groupCodeFilter = groupCode.replace("\n","").replace("\t","")
                model.selectedGroupCode = groupCodeFilter
                this.groupCode = groupCodeFilter

                val tagIdVal = tag0JsonObj.optString("tagID")
                val tagIdFilter = tagIdVal.replace("\n","").replace("\t","")
                viewPagerTemplateAdapter?.tag = tagIdFilter
                model.selectTagByTagId(tagIdFilter)
                initTagState = true
                if (!TextUtils.isEmpty(tag0Data)) {
                    // Consuming the request from arguments and intent stops later calls from
                    // applying it again.
                    arguments?.putString("mainactivity_tab_data", null)
                    activity?.intent?.removeExtra("mainactivity_tab_data")
                }
            }
            return
        }
        logD(" !model.hasTemplateGroups()=${!model.hasTemplateGroups()}  initTagState${initTagState}",  "HomeFragmentTab:")

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyLikeTemplates(event: NotifyLikeTemplates) {
        // The model updates the liked tag before the liked page is told about the change.
        model.insertLikedTag()
        // The Liked tab, when there is one, is the first page.
        val likedPage = viewPagerTemplateAdapter?.fragmentRef(0)?.get() as? FragmentWrapPage
        (likedPage?.getViewpagerAdapterFragment() as? FragmentTemplateList)?.onLikeChanged(event)
    }

    /**
     * Loads the next For You page; if that page exists and the wheel cache is null or not empty,
     * the page loads more itself, otherwise the list is requested here and comes back through
     * templateDataObserver.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestDataEvent(event: RequestDataEvent) {
        if (::model.isInitialized) {
            pageIndex = event.pageIndex
            if (viewPagerTemplateAdapter?.fragmentRef(ForYouTagIndex) != null) {
                val list = TemplateWheelPresenterImpl.cachedTemplates
                // A cached empty list, or a page whose weak reference was cleared, falls through
                // to the direct request.
                if (list == null || list.size != 0) {
                    val fragment = viewPagerTemplateAdapter?.fragmentRef(ForYouTagIndex)?.get()
                    if (fragment is FragmentTemplateList) {
                        fragment.loadMoreData(event.pageIndex)
                        return
                    }
                }
            }
            model.groupListData.value?.let { it[ForYouTagIndex] }?.let { bean ->
                templateModel.requestTemplateList(
                        bean.groupcode!!.toLong(),
                        event.pageIndex,
                        pageSize,
                        true,
                        bean.publishtime ?: "0",
                        0,
                        false,
                        true
                )
            }
        }
    }

    /**
     * Removes the forever observer, unregisters from EventBus and clears TemplateListViewModel's
     * shared caches, so any other user of those maps starts empty.
     */
    override fun onDestroy() {
        if (this.enterPageAdPreloading) {
            CloudLoadingTipEnterAd.destroy()
        }
        backHomeProRewardAdHelper?.destroyAd()
        templateModel.getResultLiveDataOf().removeObserver(templateDataObserver)
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        TemplateListViewModel.templateCacheMap.clear()
        TemplateListViewModel.lastUpdateTimeMapOf.clear()
        TemplateListViewModel.exposedFlagMapOf.clear()
    }

    /**
     * removeObservers(this) drops only observers owned by the fragment; the forever observer
     * remains until onDestroy.
     */
    override fun onDestroyView() {
        templateModel.getResultLiveDataOf().removeObservers(this)
        if (view != null) {
            mDatabind.rvTemplateTag.itemAnimator = null
        }
        super.onDestroyView()
    }


    /**
     * Wires the close button and marks the tip as set up.
     */
    private fun initValmeVikStateView() {
        mDatabind.valmeVikClose.setOnClickListener { onCloudStateClick() }
        valmeVikViewInited = true
    }

    /**
     * Closing the tip releases the cloud task in the service, destroys the enter ad and stops the
     * tip from coming back on page changes.
     */
    private fun onCloudStateClick() {
        mDatabind.valmeVikLayout.visibility = View.GONE
        mDatabind.valmeVikClose.visibility = View.GONE

        mastService?.releaseValmeVik()


        val cloudLoadingTipEnterAd = CloudLoadingTipEnterAd
        cloudLoadingTipEnterAd.destroy()
        curNeedShowValmeVikTip = false

    }
    /**
     * Step 0 is logged and moved to 1 so the show event is not repeated; result states are -1
     * hide, 0 processing, 1 success and 2 failure, each setting the text, buttons and click
     * target.
     */
    private fun initValmeVikVM() {
        valmeVikVM.showHomeTipStep.observe(viewLifecycleOwner) { step ->
            if (step != null && step == 0) {
                logValmeVikProgress("cloud_process_home_show")
                mastService?.updateShowHomeTipStep(1)
            }
        }
        valmeVikVM.resultEvent.observe(viewLifecycleOwner) { event ->
            when (event.resultState) {
                -1 -> {
                    curNeedShowValmeVikTip = false
                    if (mDatabind.valmeVikLayout.visibility != View.GONE) {
                        mDatabind.valmeVikLayout.visibility = View.GONE
                        mDatabind.valmeVikClose.visibility = View.GONE
                    }
                }
                0 -> {
                    logValmeVikProgress("cloud_process_home_progress_show")
                    GlideUtils.loadWithPlaceholder(mDatabind.valmeVikCover, event.templateImgUrl,
                            R.drawable.home_icon_cloud_composite_placeholder)
                    mDatabind.valmeVikState.text = "Video Processing..."
                    mDatabind.valmeVikProgress.visibility = View.VISIBLE
                    mDatabind.valmeVikAction.visibility = View.GONE
                    mDatabind.valmeVikClose.visibility = View.VISIBLE
                    mDatabind.valmeVikLayout.visibility = View.VISIBLE
                    curNeedShowValmeVikTip = true
                    // Checked now and again 300 ms later, so the tip stays hidden whenever page 0
                    // is the unguided favorites page.
                    hideValmeVikTipInLike()

                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(300)
                        hideValmeVikTipInLike()
                    }

                    mDatabind.valmeVikLayout.setOnClickListener {
                        onProgressClick()
                    }
                }
                1 -> {
                    logValmeVikProgress("cloud_process_home_success_progress_show")
                    GlideUtils.loadWithPlaceholder(mDatabind.valmeVikCover, event.templateImgUrl,
                            R.drawable.home_icon_cloud_composite_placeholder)
                    mDatabind.valmeVikState.text = "Video processing successful"
                    mDatabind.valmeVikProgress.visibility = View.GONE
                    mDatabind.valmeVikAction.text = "View"
                    mDatabind.valmeVikAction.visibility = View.VISIBLE
                    mDatabind.valmeVikAction.setOnClickListener {
                        // The View button delegates to the layout's click, so both go through
                        // onSuccessViewClick.
                        mDatabind.valmeVikLayout.callOnClick()
                    }
                    mDatabind.valmeVikClose.visibility = View.VISIBLE
                    mDatabind.valmeVikLayout.visibility = View.VISIBLE
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(300)
                        hideValmeVikTipInLike()
                    }
                    mDatabind.valmeVikLayout.setOnClickListener {
                        onSuccessViewClick()
                    }
                    curNeedShowValmeVikTip = true
                    hideValmeVikTipInLike()
                }
                2 -> {
                    logValmeVikProgress("cloud_process_failed_progress_show")
                    GlideUtils.loadWithPlaceholder(mDatabind.valmeVikCover, event.templateImgUrl,
                            R.drawable.home_icon_cloud_composite_placeholder)
                    mDatabind.valmeVikState.setText("Video processing failed")
                    mDatabind.valmeVikProgress.setVisibility(View.GONE)
                    mDatabind.valmeVikAction.setText("Retry")
                    mDatabind.valmeVikAction.setVisibility(View.VISIBLE)
                    mDatabind.valmeVikAction.setOnClickListener {
                        onRetryClick()
                    }
                    mDatabind.valmeVikClose.setVisibility(View.VISIBLE)
                    mDatabind.valmeVikLayout.setVisibility(View.VISIBLE)
                    // On failure only the Retry button acts; the layout itself is not clickable.
                    mDatabind.valmeVikLayout.setOnClickListener(null)
                    curNeedShowValmeVikTip = true
                    hideValmeVikTipInLike()
                }
            }
        }
    }

    /**
     * Shows a loaded enter ad, or tries to show one, and opens the cloud page when it closes; if
     * neither works, the page opens at once without reloading the ad.
     */
    private fun onProgressClick() {
        logValmeVikProgress("cloud_process_home_progress_click")
        val activity = activity ?: return
        val info = CloudLoadingTipEnterAd
        if (info.isAdLoaded()) {
            info.show(activity, object : AdLifecycleCallback() {
                override fun onAdClosed(adItem: AdItem?) {
                    afterShowAdEnterPage()
                }
            })
            return
        }
        if (!info.tryShow(activity, null, object : AdLifecycleCallback() {
                    override fun onAdClosed(adItem: AdItem?) {
                        afterShowAdEnterPage()
                    }
                })) {
            afterShowAdEnterPage(false)
        }
    }

    /**
     * Opens cloud edit when no compositing is running, otherwise the loading page; after an ad it
     * destroys and reloads the enter ad for the next tap.
     */
    fun afterShowAdEnterPage(enterLoadPage: Boolean = true) {
        val act = activity ?: return
        val astService = mastService
        if (astService != null && !astService.isCloudCompositing()) {
            mastService?.openCloudEditFromHomeCloudTip(act)
        } else {
            mastService?.openCloudLoadingPageFromHomeTip(act)
        }
        if (enterLoadPage) {
            val cloudLoadingTipEnterAd = CloudLoadingTipEnterAd
            cloudLoadingTipEnterAd.destroy()
            cloudLoadingTipEnterAd.load(act, null)
        }
    }

    /**
     * The tip is hidden and marked not needed even when there is no activity to open the page in.
     */
    private fun onSuccessViewClick() {
        logValmeVikProgress("cloud_process_home_success_progress_view_click")
        val act = activity
        if (act != null) {
            val info = CloudLoadingTipEnterAd
            if (info.isAdLoaded()) {
                info.show(act, object : AdLifecycleCallback() {
                    override fun onAdClosed(adItem: AdItem?) {
                        afterShowAdEnterPageSimple()
                    }
                })
            } else if (!info.tryShow(act, null, object : AdLifecycleCallback() {
                        override fun onAdClosed(adItem: AdItem?) {
                            afterShowAdEnterPageSimple()
                        }
                    })) {
                afterShowAdEnterPageSimple(false)
            }
        }
        mDatabind.valmeVikLayout.setVisibility(View.GONE)
        mDatabind.valmeVikClose.setVisibility(View.GONE)
        curNeedShowValmeVikTip = false
    }

    /**
     * Like afterShowAdEnterPage but always opens cloud edit.
     */
    fun afterShowAdEnterPageSimple(enterLoadPage: Boolean = true) {
        val act = activity ?: return
        mastService?.openCloudEditFromHomeCloudTip(act)
        if (enterLoadPage) {
            val cloudLoadingTipEnterAd = CloudLoadingTipEnterAd
            cloudLoadingTipEnterAd.destroy()
            cloudLoadingTipEnterAd.load(act, null)
        }
    }

    /**
     * Opens the template wheel for a retry and hides the tip.
     */
    private fun onRetryClick() {
        logValmeVikProgress("cloud_process_failed_progress_retry_click")
        val act = activity
        if (act != null) {
            mastService?.openTemplateWheelPage(act)
        }
        mDatabind.valmeVikLayout.setVisibility(View.GONE)
        mDatabind.valmeVikClose.setVisibility(View.GONE)
        curNeedShowValmeVikTip = false
    }

    /**
     * Hides the tip on page 0 while the first tag is the favorites tag (-99) and its guide has not
     * been dismissed; getOrNull makes an empty tag list a no-op.
     */
    private fun hideValmeVikTipInLike() {
        if (mDatabind.vpTemplate.currentItem == 0) {
            val likeFlag = PreferenceUtils.getBoolean(
                    "sp_init_favorites", false
            )
            if (!likeFlag) {
                val tagIds = templateTabAdapter.getData().getOrNull(0)?.ttId
                if (tagIds != null && tagIds == -99L) {
                    mDatabind.valmeVikLayout.setVisibility(View.GONE)
                    mDatabind.valmeVikClose.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Needs an activity; without one nothing is logged.
     */
    private fun logValmeVikProgress(evtKey: String) {
        val act = activity
        if (act != null) {
            val astService = mastService
            astService?.logValmeVikLoading(act, evtKey, null)
        }
    }
    /**
     * Sets up the tip on the first event; postValue delivers to the observers on the main thread
     * afterwards.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onValmeVikResultEvent(event: ValmeVikResultEvent) {
        if (!valmeVikViewInited) {
            initValmeVikStateView()
            initValmeVikVM()
        }
        valmeVikVM.resultEvent.postValue(event)
    }
    /**
     * Same name, different event type; EventBus dispatches by parameter type, and both overloads
     * share the lazy setup.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onValmeVikResultEvent(event: ValmeVikShowHomeTipEvent) {
        if (!valmeVikViewInited) {
            initValmeVikStateView()
            initValmeVikVM()
        }
        valmeVikVM.showHomeTipStep.postValue(event.showHomeTipStep)
    }

    /**
     * The exported dot is shown only for the first successful export ever; onPersonalClick hides
     * it.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun showLocalExported(event: TemplateExportSuccessEvent) {
        if (!PreferenceUtils.getBoolean("sp_key_local_exported_success_tip", false)) {
            mDatabind.exportedRedDot.setVisibility(View.VISIBLE)
            PreferenceUtils.putBoolean("sp_key_local_exported_success_tip", true)
        }
    }


    /**
     * The dot follows the settings service's step 1 check, hidden when the service is missing.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackHasNewState(event: FeedbackHasNewEvent) {
        val checkNeedShowRed: Boolean? =
                ModuleServiceMgr.getService(IModuleSettingService::class.java)?.checkNeedShowRedByStep(1)
        mDatabind.feedbackRedDot.setVisibility(
                if (checkNeedShowRed == true) View.VISIBLE else View.GONE
        )
    }

    /**
     * 设置新的标记值，刷新所有标签的新标记
     */
    fun refreshTabNewCount() {

        // Copies count and expiry onto each tag whose id equals a tip's numeric groupId; a
        // non-numeric groupId never matches, a null expiry becomes "", and with duplicate tips the
        // last one wins.
        val homeTabNewTips = HomeTabNewTipConfig.getRemoteValue().homeTabNewTips
        if (homeTabNewTips.isNullOrEmpty()) return

        for (tagModel in templateTabAdapter.getData()) {
            for (tip in homeTabNewTips) {
                if (tagModel.ttId == tip.groupId.toLongOrNull()) {
                    tagModel.showCount = tip.number.toInt()
                    tagModel.showTime = tip.expireTime ?: ""
                }
            }
        }
        templateTabAdapter.notifyDataSetChanged()
    }

}
