/*
 * Shows a creator's profile page: a header with avatar, name, intro and an optional
 * social-platform link, a two-column grid of that creator's templates, and ads for users who are
 * not pro. afterInject drives setup. It first fills the header from fragment arguments, then
 * builds the grid, starts two network requests, and sets up ads. The creator-info response rebinds
 * the header with fuller data. The template response replaces the adapter's list and triggers
 * exposure reporting, which scroll-idle and onResume also trigger. The back-press interstitial is
 * loaded in initAd, shown in onBack and reset in onDestroy, all gated by cancelAdPreLoad.
 */
package com.selterel.garvotia.module.tool.editor.misc.ucenter

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.CreatorBackAdHelper
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.base.PermissionRequest
import com.dordeno.vivashow.base.XYPermissionHelper
import com.dordeno.vivashow.base.XYPermissionProxyFragment
import com.dordeno.vivashow.base.PermissionConstants
import com.dordeno.vivashow.config.CreatorBannerAdConfig
import com.dordeno.vivashow.entity.UCreator
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus_editor.ClosePreviewEvent
import com.dordeno.vivashow.kotlinext.addScrollStateListener
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.lib.ad.utils.AdSizeUtils
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.AvatarImageUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.wiget.SafeStaggeredGridLayoutManager
import com.dordeno.wecycle.module.db.entity.TemplatePackage
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.VivashowUcenterHomeBinding
import com.selterel.garvotia.template.net.TemplateProxy
import com.vungle.ads.BannerView
import appcontext.AppContextHolder
import routing.Route
import routing.RouteBranch
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import app.glide.GlideUtils
import app.glide.ImageOptions
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import app.util.BuildFlags
import app.util.DensityUtils
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import kotlin.math.abs

/**
 * Registers this fragment with the router under the "tool/UCenterFragment" scheme, so other
 * modules can open it by that path.
 */
@Route(
    branch = RouteBranch(name = "com.selterel.garvotia.module.tool.editor.misc.ModuleToolEditorRouterMap"),
    leafType = LeafType.FRAGMENT,
    scheme = "tool/UCenterFragment"
)
/**
 * Creator home page fragment; its view binding is inflated by BaseFragment and must only be
 * touched between view creation and destruction.
 */
class UCenterFragment : BaseFragment<VivashowUcenterHomeBinding>(VivashowUcenterHomeBinding::inflate) {
    val TAG = "UCenterFragment"
    /**
     * Lazy because it needs requireContext(); the first access must happen after the fragment is
     * attached, which afterInject guarantees.
     */
    val adapter by lazy {
        UCenterTemplateAdapter(requireContext())
    }

    /**
     * Source tag sent with every operation event; it is an empty string when the argument is
     * absent.
     */
    private val fromSource: String by lazy {
        arguments?.getString("fromSource", "") ?: ""
    }

    /**
     * Set only when the back-press interstitial was loaded for this page; onBack shows that ad and
     * onDestroy resets the helper only when this flag is true.
     */
    private var cancelAdPreLoad = false
    /**
     * Read from arguments in afterInject and sent as the key for both the creator-info and
     * template-list requests.
     */
    private var creatorId: String? = null
    private var creator: UCreator? = null
    private var adBannerViewProxy: AdBannerViewProxy? = null
    /**
     * Stays null for pro users, because initBannerAdConfig returns before assigning it.
     */
    private var creatorBannerAdConfig: CreatorBannerAdConfig? = null
    /**
     * Starts at 0, so the first exposure pass is never throttled.
     */
    private var lastRecordTime: Long = 0
    override fun returnPageName(): String {
        return "UCenterFragment"
    }

    /**
     * Ties the banner proxy to the fragment lifecycle: pause and resume follow the fragment, and
     * on destroy the view is detached, the ads destroyed and the reference cleared. It is called
     * only after a proxy was created.
     */
    private fun adBannerViewBindLifecycle() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                binding.adContainer.removeView(adBannerViewProxy?.adManagerView)
                adBannerViewProxy?.onDestroy()
                adBannerViewProxy?.destroyAds()
                adBannerViewProxy = null
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                adBannerViewProxy?.pauseAd()
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                adBannerViewProxy?.resumeAd()
            }
        })
    }

    /**
     * Fills the header from the launching Bundle so something shows before the network answers.
     * The keys are avatarUrl, nickname and selfIntro, and each defaults to an empty string. With
     * an empty URL the avatar falls back to the placeholder drawable.
     */
    private fun bindCreatorUI(data: Bundle) {
        val avatarUrl = data.getString("avatarUrl", "")
        val options = ImageOptions().apply {
            transformation =
                CropCircleWithBorderTransformation(DensityUtils.dpToPx(1f), Color.parseColor("#151924"))
            placeholderResId = R.drawable.lorlavia_user_personal_default_no_gender

        }
        GlideUtils.loadWithOptions(
            binding.ivAvatar,
            avatarUrl,
            options
        )

        binding.tvNickname.setText(data.getString("nickname", ""))
        binding.tvIntro.setText(data.getString("selfIntro", ""))

        // The same avatar URL is drawn again with a blur as the header background.
        val blurOptions = ImageOptions().apply {
            transformation = BlurTransformation(5, 3)
        }

        GlideUtils.loadWithOptions(binding.ivAvatarBg, avatarUrl, blurOptions)

    }

    /**
     * Rebinds the header from the server's UCreator and keeps it in creator. It replaces whatever
     * the Bundle version showed.
     */
    private fun bindCreatorUI(data: UCreator) {
        creator = data
        val options = ImageOptions().apply {
            transformation =
                CropCircleWithBorderTransformation(DensityUtils.dpToPx(1f), Color.parseColor("#151924"))
            placeholderResId = R.drawable.lorlavia_user_personal_default_no_gender

        }
        GlideUtils.loadWithOptions(
            binding.ivAvatar,
            data.avatarUrl,
            options
        )

        binding.tvNickname.setText(data.nickname ?: "")
        binding.tvIntro.setText(data.extendInfo?.selfIntro ?: "")

        val creatorIcon = data.avatarUrl
        // With no avatar URL, the blurred background uses the default avatar for the creator's
        // gender instead of an empty image.
        if (data.avatarUrl.isNullOrEmpty()) {
            val blurOptions = ImageOptions().apply {
                transformation = BlurTransformation(5, 3)
            }
            GlideUtils.loadWithOptions(
                binding.ivAvatarBg,
                AvatarImageUtil.getDefaultAvatarForGender(data.gender),
                blurOptions
            )
        } else {
            val blurOptions = ImageOptions().apply {
                transformation = BlurTransformation(5, 3)
            }
            GlideUtils.loadWithOptions(binding.ivAvatarBg, data.avatarUrl, blurOptions)
        }

        val platformId = data.extendInfo?.platform?.platformId
        val platformName = data.extendInfo?.platform?.platformName

        // The platform row appears only when both platformId and platformName are present.
        // Otherwise it goes INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (platformId != null && platformName != null) {
            binding.layoutPlatform.visibility = View.VISIBLE
            // Picks the icon by platformType: 31 instagram, 26 youtube, 28 facebook. Any other
            // type gets the facebook icon.
            binding.ivPlatform.setImageResource(
                if (data.extendInfo?.platform?.platformType == 31) {
                    R.drawable.lorlavia_instagram_16
                } else if (data.extendInfo?.platform?.platformType == 26) {
                    R.drawable.lorlavia_youtube_16
                } else if (data.extendInfo?.platform?.platformType == 28) {
                    R.drawable.lorlavia_facebook_16
                } else {
                    R.drawable.lorlavia_facebook_16
                }
            )
            // Every tap reports "social_media" first. For a type other than 31, 26 or 28, nothing
            // is opened after the report.
            binding.layoutPlatform.setOnClickListener {
                val platformId = data.extendInfo?.platform?.platformId
                reportOperation("social_media")
                if (data.extendInfo?.platform?.platformType == 31) {
                    // The first URI targets the instagram app. The second is the plain web
                    // address, used if no activity handles the first.
                    val uri = Uri.parse("http://instagram.com/_u/$platformId")
                    val webUri = Uri.parse("https://www.instagram.com/$platformId/")
                    shareWithIntent("com.instagram.android", uri, webUri)
                } else if (data.extendInfo?.platform?.platformType == 26) {
                    val uri = Uri.parse("https://www.youtube.com/channel/$platformId")
                    shareWithIntent("com.google.android.youtube", uri, uri)
                } else if (data.extendInfo?.platform?.platformType == 28) {
                    // The facebook web base address is URL-encoded and platformId is appended raw
                    // after it. No package is passed, so any handler of that scheme may answer.
                    val uri =
                        Uri.parse("fb://facewebmodal/f?href=" + Uri.encode("https://www.facebook.com/") + platformId)
                    val webUri = Uri.parse("https://www.facebook.com/$platformId")
                    shareWithIntent(null, uri, webUri)
                }
            }

        } else {
            binding.layoutPlatform.visibility = View.INVISIBLE
        }

    }

    /**
     * Creates and loads the bottom banner only when the user is not pro and the config switch is
     * on. A missing pay service counts as not pro, and a null config counts as switched off. The
     * container is hidden and the content's bottom margin zeroed first, so the page looks right
     * even when no ad ever loads.
     */
    private fun checkAddViewByConfig() {
        val pay = ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro()?: false
        val adBannerSwitchIsOpen = creatorBannerAdConfig?.switchIsOn() ?: false
        binding.adContainer.visibility = View.GONE
        val layoutParams =
            binding.layoutContent.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.bottomMargin = 0
        if (!pay && adBannerSwitchIsOpen) {
            adBannerViewProxy = AdBannerViewProxy(context, object : BaseAdRevenueListener("creator_pages_banner") {
                // Each loaded-ad callback clears the container before adding the new view at index
                // 0, so a reload replaces the old banner rather than stacking under it.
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

                override fun onAtBannerLoaded(adView: ATBannerView) {
                    binding.adContainer.removeAllViews()
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adContainer.addView(adView, 0)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {
                }
            })
            // The request mode falls back to 1 when the config is null. The key list comes from
            // the config, and the literal passed depends on the debug or test build flags.
            adBannerViewProxy?.configure(
                creatorBannerAdConfig,
                creatorBannerAdConfig?.userRequestMode ?: 1,
                "creator_pages_banner",
                creatorBannerAdConfig?.getAdmobKeyList(if(BuildFlags.isDebug || BuildFlags.isTest) "ca-app-pub-3940256099942544/6300978111" else "ca-app-pub-0000000000000000/0000000000")
            )

            // Banner size is computed from the hosting activity, so this must run while the
            // fragment is attached.
            adBannerViewProxy?.adSize = AdSizeUtils.getAdSize(requireActivity(), null)

            // The listener is given the current time when the request starts.
            adBannerViewProxy?.adCallback =
                LoggingBannerAdListener("creator_pages_banner", System.currentTimeMillis())
            // The lifecycle observer is registered before loadAd, so pause, resume and destroy
            // apply to this proxy from the start.
            adBannerViewBindLifecycle()
            AdEventReporter.reportMiddleAdRequest("creator_pages_banner", "4")
            adBannerViewProxy?.loadAd(requireActivity(), true)
        }
    }

    /**
     * Pro users never load the back-press ad. For everyone else the helper is told the page was
     * entered. It loads only when isAvailable() is true, and it records that in cancelAdPreLoad.
     */
    private fun initAd() {
        if (!(ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro() ?: false)) {
            val helper = CreatorBackAdHelper
            helper.onPageEnter()
            if (helper.isAvailable()) {
                cancelAdPreLoad = true
                helper.load(requireActivity(), null)
            }
        }
    }

    /**
     * The config must be resolved first, because checkAddViewByConfig reads creatorBannerAdConfig
     * to decide whether to show a banner.
     */
    private fun initBannerAd() {
        this.initBannerAdConfig()
        this.checkAddViewByConfig()
    }

    private fun initBannerAdConfig() {
        // For pro users this hides the banner and returns early, leaving creatorBannerAdConfig
        // null.
        if (ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro() ?: false) {
            binding.adContainer.visibility = View.GONE
            val layoutParams =
                binding.layoutContent.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = 0
            return
        }
        val allConfig = AdConfigMgr.getAdAllConfig()
        // The first component of the combined ad config holds the creator banner settings. If it
        // or that field is missing, a default CreatorBannerAdConfig is used, so the field is never
        // null after this point for non-pro users.
        val config = allConfig?.component1()

        if (config != null && config.creatorBannerAdConfig != null) {
            creatorBannerAdConfig = config.creatorBannerAdConfig
        }

        if (creatorBannerAdConfig == null) {
            creatorBannerAdConfig = CreatorBannerAdConfig()
        }

    }

    private fun initRecyclerView() {
        // Two vertical columns. The exposure code below reads the first two span positions, so it
        // depends on this span count being more than one.
        val layoutManager = SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL, 0)

        binding.recyclerTemplates.layoutManager = layoutManager
        binding.recyclerTemplates.addItemDecoration(UCenterItemDecoration())
        binding.recyclerTemplates.adapter = adapter
        // Item change animations are off, since the whole list is replaced with
        // notifyDataSetChanged.
        binding.recyclerTemplates.itemAnimator = null

        adapter.listener = object : UCenterTemplateAdapter.OnTemplateItemListener {
            override fun onItemSelected(relPos: Int) {

            }

            // Reports "template" and then opens the editor if storage permission is held.
            // Otherwise it adds a permission proxy fragment over android.R.id.content, passing a
            // callback that holds this fragment and relPos.
            override fun onItemClick(relPos: Int) {
                reportOperation("template")
                if (XYPermissionHelper.hasStoragePermission(context)) {
                    onGetTemplate(relPos)
                } else {
                    val fragment = XYPermissionProxyFragment.newInstance(
                        PermissionRequest(
                            PermissionConstants.STORAGE_PERMISSIONS, 0x7b, "template", 1007
                        ),
                        TemplatePermissionCallback(this@UCenterFragment, relPos)
                    )
                    // commitNowAllowingStateLoss attaches the proxy fragment at once and does not
                    // throw if state was already saved.
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, fragment)?.commitNowAllowingStateLoss()
                }
            }
        }

        // Exposure is recorded only when scrolling stops, not on every scroll frame.
        binding.recyclerTemplates.addScrollStateListener {
            if (it == RecyclerView.SCROLL_STATE_IDLE) {
                recordTemplateExposure()
            }
        }
    }

    /**
     * Sets the global ad context fields before opening the editor. getOrNull means an out-of-range
     * position gives a null template id and an empty trace id instead of throwing. The whole
     * template list and the position go to startTemplateWheel.
     */
    internal fun onGetTemplate(relPos: Int) {
        AdConstants2.templateId = adapter.data.getOrNull(relPos)?.ttid
        AdConstants2.categoryId = ""
        AdConstants2.traceId = adapter.data.getOrNull(relPos)?.traceId ?: ""
        AdConstants2.from = "creator_page"
        val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
        editorService.startTemplateWheel(
            activity,
            adapter.data,
            relPos,
            "",
            "",
            "creator_page",
            false,
            null,
            null
        )
    }

    /**
     * Template ids already reported during this fragment's lifetime, so each template is reported
     * at most once per page instance.
     */
    private val exposureTagCache = HashSet<String>(16)

    // Reports each visible template once; runs at most once per second.
    private fun recordTemplateExposure() {
        // Runs from onResume, posted callbacks and scroll events, which can happen after detach,
        // so an unattached fragment does nothing.
        if (!isAdded) {
            return
        }
        if (adapter.data.size > 0) {
            val layoutManager =
                binding.recyclerTemplates.layoutManager as SafeStaggeredGridLayoutManager
            val spanCount = layoutManager.spanCount
            val firstPositions = IntArray(spanCount)
            val lastPositions = IntArray((binding.recyclerTemplates.layoutManager as SafeStaggeredGridLayoutManager).spanCount)
            (binding.recyclerTemplates.layoutManager as SafeStaggeredGridLayoutManager).findFirstVisibleItemPositions(firstPositions)
            (binding.recyclerTemplates.layoutManager as SafeStaggeredGridLayoutManager).findLastVisibleItemPositions(lastPositions)
            var first = -1
            var last = -1
            // first becomes the smaller non-negative of the two columns' first visible positions,
            // and last the larger of their last visible positions. Example: first positions [2,3]
            // and last positions [8,9] give the range 2..9. With one span both stay -1 and the
            // method returns.
            if (spanCount > 1) {
                first = firstPositions[0]
                val tail = firstPositions[1]
                if (first < 0 || (tail >= 0 && tail < first)) first = tail
            }
            if (spanCount > 1) {
                last = lastPositions[0]
                val tail1 = lastPositions[1]
                if (last < tail1) last = tail1
            }
            if (first < 0 || last < 0) {
                return
            }
            val currentTime = System.currentTimeMillis()
            // The throttle is checked after the range is known. abs also rejects calls when the
            // clock moved backwards by less than a second.
            if (abs(currentTime - lastRecordTime) < 1000) {
                return
            }
            lastRecordTime = System.currentTimeMillis()
            for (i in first..last) {
                // Positions past the current list size are skipped, and native ad entries are
                // never reported.
                if (i < adapter.data.size) {
                    if (adapter.data[i].isAd) continue

                    if (!exposureTagCache.contains(adapter.data[i].ttid.toString())) {
                        exposureTagCache.add(adapter.data[i].ttid.toString())
                        val map = HashMap<String, String>()
                        map["template_name"] = adapter.data[i].title
                        map["template_id"] = adapter.data[i].ttid
                        map["template_type"] = adapter.data[i].typeName
                        map["template_subtype"] = adapter.data[i].subtype
                        map["from"] = "creator_page"
                        UserBehaviorServiceHolder.getUserBehaviorService()
                            .onKVEvent(context, "Template_Exposure_V1_0_0", map)
                    }
                }
            }
        }
    }

    /**
     * Fetches the full creator profile. The result is dropped if the fragment lost its context or
     * activity, or the activity is finishing.
     */
    private fun requestCreatorInfo() {

        TemplateProxy.requestCreatorInfo(creatorId, object : RetrofitCallback<UCreator?>() {
            override fun onSuccess(bean: UCreator?) {
                Logger.log(TAG, bean.toString())
                if (context == null || activity == null) {
                    return
                }
                if (activity != null && !activity!!.isFinishing) {
                    bindCreatorUI(bean ?: return)
                }
            }
        })
    }

    /**
     * Two callbacks share one request: the first receives the template package, the second an Int
     * count that is shown as the template-count label.
     */
    private fun requestTemplateList() {
        TemplateProxy.requestCreatorTemplates("500", "1", "en", creatorId,
            object : RetrofitCallback<TemplatePackage?>() {
                override fun onSuccess(bean: TemplatePackage?) {
                    Logger.log(TAG, bean.toString())
                    if (context == null || activity == null) {
                        return
                    }
                    if (activity != null && !activity!!.isFinishing()) {
                        // Converts each server entry into a VidTemplate field by field. Some
                        // fields are renamed on the way (templateurl to downurl, subTcid to
                        // subtype, showImage to showImg), and ttidLong is parsed from the hex
                        // ttid. A null list yields an empty list, which still replaces the adapter
                        // contents.
                        val templates = LinkedList<VidTemplate>()
                        if (bean?.templatelist != null) {
                            for (requestTemplateList in bean.templatelist) {
                                val template = VidTemplate()
                                template.audioFlag = requestTemplateList.audioFlag
                                template.author = requestTemplateList.author
                                template.downurl = requestTemplateList.templateurl
                                template.duration = requestTemplateList.duration
                                template.event = requestTemplateList.event
                                template.height = requestTemplateList.height
                                template.icon = requestTemplateList.icon
                                template.intro = requestTemplateList.intro
                                template.lang = requestTemplateList.lang
                                template.likecount = requestTemplateList.likecount
                                template.orderno = requestTemplateList.orderno
                                template.points = requestTemplateList.points
                                template.previewtype = requestTemplateList.previewtype
                                template.previewurl = requestTemplateList.previewurl
                                template.publishtime = requestTemplateList.publishtime
                                template.scenecode = requestTemplateList.scenecode
                                template.subtype = requestTemplateList.subTcid
                                template.tcid = requestTemplateList.tcid
                                template.templateExtend = requestTemplateList.templateExtend
                                template.templateImgLength = requestTemplateList.templateImgLength
                                template.templateTextLength = requestTemplateList.templateTextLength
                                template.templateCode = requestTemplateList.templateCode
                                template.templateRule = requestTemplateList.templateRule
                                template.title = requestTemplateList.title
                                template.ttid = requestTemplateList.ttid
                                template.ver = requestTemplateList.ver
                                template.width = requestTemplateList.width
                                template.ttidLong = TemplateServiceUtils.hexToLong(requestTemplateList.ttid)
                                template.eventFromTemplateInfo = requestTemplateList.eventFromTemplateInfo
                                template.newflag = requestTemplateList.newFlag
                                template.hotflag = requestTemplateList.hotFlag
                                template.flag = requestTemplateList.flag
                                template.recommendflag = requestTemplateList.recommendFlag
                                template.extendFromTemplateInfoCountry = requestTemplateList.extendFromTemplateInfoCountry
                                template.creatorAddress = requestTemplateList.creatorAddress
                                template.creatorAvatarUrl = requestTemplateList.creatorAvatarUrl
                                template.creatorBirthday = requestTemplateList.creatorBirthday
                                template.creatorCountry = requestTemplateList.creatorCountry
                                template.creatorExtendInfo = requestTemplateList.creatorExtendInfo
                                template.creatorGender = requestTemplateList.creatorGender
                                template.creatorId = requestTemplateList.creatorId
                                template.creatorLanguage = requestTemplateList.creatorLanguage
                                template.creatorName = requestTemplateList.creatorName
                                template.showImg = requestTemplateList.showImage
                                templates.add(template)
                            }
                        }
                        adapter.replaceTemplates(templates)
                        adapter.notifyDataSetChanged()
                        // Delayed by 100 ms so the grid has laid out the new items before visible
                        // positions are read.
                        binding.recyclerTemplates.postDelayed({ recordTemplateExposure() }, 100)
                    }
                }
            },
            object : RetrofitCallback<Int?>() {
                override fun onSuccess(bean: Int?) {
                    if (context == null || activity == null) {
                        return
                    }
                    if (activity != null && !activity!!.isFinishing) {
                        binding.tvTemplateCount.visibility = View.VISIBLE
                        binding.tvTemplateCount.text = getString(R.string.str_template_list_n, bean.toString())
                    }
                }
            }
        )
    }

    /**
     * Any ClosePreviewEvent finishes the hosting activity on the main thread; it arrives only
     * while registered, between afterInject and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusClose(event: ClosePreviewEvent?) {
        activity?.finish()
    }

    /**
     * Registers for events, makes the title bar background fully transparent, and binds the header
     * from arguments. The grid is set up before requestTemplateList because its response uses the
     * adapter and layout manager. The banner setup runs last.
     */
    override fun afterInject() {
        AppEventBus.getDefault().register(this)

        binding.titleBar.setLeftIconClickListener {
            callActivityBack()
        }
        binding.titleBar.background?.alpha = 0
        arguments?.apply {
            creatorId = getString("creatorId", "")
            bindCreatorUI(this)
        }

        initRecyclerView()
        requestTemplateList()
        requestCreatorInfo()
        initAd()
        initBannerAd()
    }

    /**
     * Opens uri, restricted to pkg when one is given. If that throws, for instance because no
     * activity handles it, it retries fallbackUri with no package. A second failure is swallowed, so a
     * tap can end with nothing opened.
     */
    private fun shareWithIntent(pkg: String?, uri: Uri, fallbackUri: Uri) {
        try {
            val intent = Intent(android.content.Intent.ACTION_VIEW, uri)
            if (pkg != null && pkg.isNotEmpty()) {
                intent.setPackage(pkg)
            }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                startActivity(Intent(android.content.Intent.ACTION_VIEW, fallbackUri))
            } catch (e2: Exception) {
            }
        }
    }

    /**
     * Returning true consumes the back press while the interstitial shows. Closing it or failing
     * both report "back" and finish the activity. When no ad was preloaded, the user is pro, or
     * show() returns false, it reports "back" and defers to the base class.
     */
    override fun onBack(): Boolean {
        if (cancelAdPreLoad) {
            val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
            if (!(payService != null && true == payService.isPro())) {
                AdSceneReporter.trackScene("creator_back")
                if (CreatorBackAdHelper.show(requireActivity(), object: AdLifecycleCallback() {
                        override fun onAdClosed(adItem: AdItem?) {
                            reportOperation("back")
                            activity?.finish()
                        }

                        override fun onAdFailed(error: Int) {
                            reportOperation("back")
                            activity?.finish()
                        }
                    })) {
                    return true
                }
            }
        }
        reportOperation("back")
        return super.onBack()
    }

    /**
     * Unregisters from EventBus before the base teardown. The shared back-ad helper is reset only
     * if this page loaded it.
     */
    override fun onDestroy() {
        AppEventBus.getDefault().unregister(this)
        if (cancelAdPreLoad) {
            CreatorBackAdHelper.reset()
        }
        super.onDestroy()
    }

    /**
     * Re-records exposure on return to the page, since cached ids keep earlier reports from
     * repeating.
     */
    override fun onResume() {
        super.onResume()
        recordTemplateExposure()

        ModuleServiceMgr.getService(IModulePayService::class.java)?.preDialogByAds(activity, null)
    }

    /**
     * Sends the operation name ("social_media", "template" or "back") together with fromSource
     * under one event key, using the application context so it works even after the fragment
     * detaches.
     */
    fun reportOperation(operation: String) {
        val hashMap = HashMap<String, String>().apply {
            put("operation", operation)
            put("from", fromSource)
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Creator_Homepage_Operation_Result",
            hashMap
        )
    }
}
