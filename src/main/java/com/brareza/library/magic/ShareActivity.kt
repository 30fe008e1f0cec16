/*
 * Shows a finished image from one of two editing tools, lets the user share it to social channels,
 * and offers a make-again path that may require a rewarded ad before the gallery reopens. The
 * from-type extra decides the ad helper, the share text, the analytics tool name and where a newly
 * picked image goes: 1 means the enhancer branch and any other value the eraser branch. onCreate
 * applies edge-to-edge insets, then initViews binds views, builds the channel list, sizes the
 * preview after layout and starts the top banner. A picked image comes back through
 * onActivityResult, opens the next screen and closes this one.
 */
package com.brareza.library.magic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.ad.AdAllConfig
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.BaseAdController
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.EraserPenAdHelper
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.ad.PhotoEnhancerRewardAdHelper
import com.dordeno.vivashow.config.ShareChannelConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.MagicShareCloseEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.lib.ad.utils.AdSizeUtils
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.share.BaseShareAdapter
import com.dordeno.vivashow.share.ShareItemDecoration
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.video.share.ShareHelper
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.vungle.ads.BannerView
import com.brareza.library.viewmodel.PhotoEnhancerViewModel
import com.brareza.vivashow.library.commonutils.ToastUtils
import app.glide.GlideUtils
import app.util.BuildFlags
import app.util.DensityUtils
import app.util.ScreenUtils2
import appcontext.AppContextHolder
import loading.LoadingManager
import org.greenrobot.eventbus.ThreadMode
import dialog.ShareDialog
import org.greenrobot.eventbus.Subscribe

class ShareActivity : AppCompatActivity() {

    val viewModel: PhotoEnhancerViewModel by viewModels()

    /**
     * Read once on first use; falls back to an empty string when the intent lacks the extra, and
     * that value is what decodeFile, Glide and every share call receive.
     */
    val imagePath by lazy {
        intent?.getStringExtra(EXTRA_IMG_PATH_KEY) ?: ""
    }

    private val payService: IModulePayService? by lazy {
        ModuleServiceMgr.getService(IModulePayService::class.java)
    }

    private val fromType by lazy {
        // Defaults to 1 when the extra is absent, so a plain launch takes the enhancer branch
        // everywhere below.
        intent?.getIntExtra(EXTRA_FROM_TYPE_KEY, 1) ?: 1
    }

    /**
     * Chosen once per activity, so onCreate's preload, the badge check, the make-again button and
     * showMakeAgainAd all talk to the same controller instance and see its rewarded state.
     */
    private val adProvider: BaseAdController by lazy {
        if (fromType == 1) PhotoEnhancerRewardAdHelper() else EraserPenAdHelper()
    }

    // 是否为会员用户
    private val isPro by lazy {
        // Evaluated on first access and then cached for the life of the activity.
        ModuleServiceMgr.getService(IModulePayService::class.java)?.isPro() ?: false
    }

    // 是否擦除笔编辑
    private val isEraserEdit by lazy {
        // Matches only the value 2, while every other fromType check here tests against 1, so a
        // value such as 3 takes the eraser branches but is not an eraser edit.
        fromType == 2
    }

    // region Views
    private var backButton: ImageView? = null
    private var contentImage: ImageView? = null
    private var shareListView: RecyclerView? = null
    private var makeAgainLayout: LinearLayout? = null
    private var adBannerParent: LinearLayout? = null
    private var makeAgainAdImage: ImageView? = null
    // endregion

    val shareHelper by lazy {
        // The description is set equal to the share text, so both carry the same message for the
        // chosen tool.
        ShareHelper(this).apply {
            shareText = if (fromType == 1) {
                "Download Lumora to enhance your picture magically! https://share.example/api/rest/report/app/penetrate?referrer=mediaSource%3Dshare%26campaign%3Denhancer%26adset%3D"
            } else {
                "Download Lumora to remove the unwanted magically! https://share.example/api/rest/report/app/penetrate?referrer=mediaSource%3Dshare%26campaign%3Dremover%26adset%3D"
            }
            shareDescription = shareText
        }
    }

    val adAllConfig: AdAllConfig? by lazy {
        AdConfigMgr.getAdAllConfig()
    }

    private val shareDialog by lazy {
        // The pay callback opens the gallery only when isPro reads true, and make-again from the
        // dialog runs the same ad flow as the make-again button.
        ShareDialog(
            this,
            if (fromType == 1) "photo_enhancer" else "eraser_pen",
            isEraserEdit,
            object : ShareDialog.Listener {
                override fun onPayRequested() {
                    val service = payService ?: return
                    val position =
                        "${if (fromType == 1) "photo_enhancer" else "eraser_pen"}"
                    service.startPayActivity(this@ShareActivity, position, null) {
                        if (isPro) {
                            viewModel.openGallery(this@ShareActivity, fromType)
                        }
                    }
                }

                override fun onClose() {
                }

                override fun onMakeAgainRequested() {
                    showMakeAgainAd()
                }
            })
    }

    companion object {
        const val EXTRA_IMG_PATH_KEY = "extra_img_path"
        const val EXTRA_FROM_TYPE_KEY = "extra_from_type"

        /**
         * fromType defaults to 1, so callers that omit it get the enhancer behavior.
         */
        fun start(context: Context, imgPath: String, fromType: Int = 1) {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra(EXTRA_IMG_PATH_KEY, imgPath)
            intent.putExtra(EXTRA_FROM_TYPE_KEY, fromType)
            context.startActivity(intent)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK and non-null data is handled; any other result leaves
        // this screen open.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode && data != null) {
            // A missing or empty path returns early without finishing, so the user stays on the
            // share screen.
            val imagePath = data.getStringExtra("face_img_path_key").takeIf { it.isNullOrEmpty().not() } ?: return

            if (fromType == 1) {
                PhotoEnhancerResultActivity.LAUNCHER.start(this, imagePath)
            } else {
                // Eraser results go through ActionRouter with route 902, the picked path under
                // imagePath and a web page address under url.
                ActionRouter.route(this, 902, "", Bundle().apply {
                    putString("imagePath", data.getStringExtra("face_img_path_key"))
                    putString(
                        "url",
                        "https://res.example/web/vcm-cluster/mast-erase-pen/dist-qa/index.html?__webview_options__=st=NO*bc=-16185075*ifw=YES*ttb=alway*sbi=YES#/Erase"
                    )
                }, "")
            }
            // Runs after either launch, so this screen leaves the back stack once the next screen
            // has started.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT))
        setContentView(R.layout.activity_share)

        // Padding the root by system bar and display cutout insets keeps content out from under
        // the transparent status bar that enableEdgeToEdge sets up.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.mainView)) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(v, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        initViews()
        // Preloading starts at creation, before any make-again tap, on the same adProvider that
        // showMakeAgainAd later uses.
        adProvider.preloadAd(this, object : AdLoadListener {
            override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {}
            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {}
            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}
        })
        AppEventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregisters from the event bus first so no close event reaches the activity while it is
        // being torn down.
        AppEventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareCloseEvent(event: MagicShareCloseEvent) {
        finish()
    }

    private fun initViews() {
        backButton = findViewById(R.id.iv_back)
        contentImage = findViewById(R.id.iv_content)
        shareListView = findViewById(R.id.rv_share_list)
        makeAgainLayout = findViewById(R.id.ll_make_again)
        adBannerParent = findViewById(R.id.ll_ad_banner_parent)
        makeAgainAdImage = findViewById(R.id.iv_make_again_ad)

        // 返回按钮点击事件
        backButton?.setOnClickListener {
            finish()
        }

        // 重新生成按钮点击事件
        makeAgainLayout?.setOnClickListener {
            // Logs the tap with the tool name, then either shows the rewarded flow or, when no ad
            // is needed, opens the gallery directly.
            val type = if (fromType == 1) "enhancer" else "remove"
            trackEvent("Tools_Make_Again_Click_V_1_5_9", hashMapOf("toolsname" to type))
            if (adProvider.shouldShowAd()) {
                showMakeAgainAd()
            } else {
                viewModel.openGallery(this, fromType)
            }
        }

        // 重新生成广告图片标识
        if (!adProvider.shouldShowAd()) {
            makeAgainAdImage?.visibility = ImageView.GONE
        } else {
            makeAgainAdImage?.visibility = ImageView.VISIBLE
        }

        // 分享渠道列表
        shareListView?.apply {
            // Disabling the item animator avoids change animations when the adapter updates items.
            itemAnimator = null
            addItemDecoration(ShareItemDecoration())

            val channel = ShareChannelConfig().apply {
                localOrders = listOf(
                    "whatsapp",
                    "instagram",
                    "facebook",
                    "insFeed",
                    "snapchat",
                    "sharechat",
                    "telegram",
                    "messenger",
                )
            }
            // Roughly four and a half items fit across the screen; for example a 1080 px screen
            // with 32 dp at density 3 (96 px) gives (1080 − 96) / 4.5 = 218.67, truncated to 218
            // px per item.
            val itemWidth = ((ScreenUtils2.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(32F)) / 4.5F).toInt()
            // The adapter hands back a channel id string, which shareTo maps to a ShareHelper
            // call.
            adapter = BaseShareAdapter(channel, true, itemWidth) {
                shareTo(it)
            }
        }

        val contentLayout = findViewById<LinearLayout>(R.id.ll_content)
        if (contentLayout != null) {
            // Runs once before the first draw, when the container has its measured size; reading
            // width and height earlier would give zero.
            OneShotPreDrawListener.add(contentLayout) {
                var contentHeight = contentLayout.height
                var contentWidth = contentLayout.width

                // 获取图片宽高
                val bitmapOptions = BitmapFactory.Options().apply {
                    // Decodes only the bounds into outWidth and outHeight without allocating pixel
                    // memory.
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(imagePath, bitmapOptions)
                val imageRatio = bitmapOptions.outWidth.toFloat() / bitmapOptions.outHeight

                // 设置图片大小
                if (imageRatio < 1f) {
                    val scaledWidth = (contentHeight * imageRatio).toInt()
                    if (scaledWidth > contentWidth) {
                        contentHeight = (contentWidth / imageRatio).toInt()
                    } else {
                        contentWidth = scaledWidth
                    }
                } else {
                    val scaledHeight = (contentWidth / imageRatio).toInt()
                    if (scaledHeight > contentHeight) {
                        contentWidth = (contentHeight * imageRatio).toInt()
                    } else {
                        contentHeight = scaledHeight
                    }
                }
                // Writing the computed size back through layoutParams triggers a new layout pass
                // with the fitted dimensions.
                contentImage?.let { image ->
                    val lp = image.layoutParams
                    lp.width = contentWidth
                    lp.height = contentHeight
                    image.layoutParams = lp
                }

                // 设置图片
                contentImage?.let { image ->
                    GlideUtils.loadCroppedRoundedCorners(
                        image,
                        imagePath,
                        DensityUtils.dp2px(4f),
                        null
                    )
                }
            }
        }

        loadTopBannerAd()
    }

    fun loadTopBannerAd() {
        // Hidden first so the container stays empty until a loaded callback adds a view; a missing
        // config or a switch that is off returns here and leaves it hidden.
        adBannerParent?.visibility = View.GONE

        val bannerConfig = adAllConfig
            ?.adConfig
            ?.magicShareTopBannerAdConfig
            ?.takeIf { it.switchIsOn() } ?: return

        val adViewProxy = AdBannerViewProxy(
            this,
            object : BaseAdRevenueListener("magic_share_top_banner") {
                override fun onViewBannerLoaded(adView: View) {
                    // Each loaded callback clears old children before adding, so a reload replaces
                    // the banner instead of stacking a second one.
                    adBannerParent?.removeAllViews()
                    adBannerParent?.visibility = View.VISIBLE
                    adBannerParent?.addView(adView)
                }

                override fun onAtBannerLoaded(adView: ATBannerView) {
                    adBannerParent?.removeAllViews()
                    adBannerParent?.visibility = View.VISIBLE
                    adBannerParent?.addView(adView)
                }

                override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                    adBannerParent?.removeAllViews()
                    adBannerParent?.visibility = View.VISIBLE
                    adBannerParent?.addView(adView)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {
                }
            }
        ).apply {
            // Debug and internal builds pass a different fallback key to getAdmobKeyList than
            // release builds.
            val mixMatrixList = if (BuildFlags.isDebug || BuildFlags.isInternal) {
                bannerConfig.getAdmobKeyList("ca-app-pub-3940256099942544/6300978111")
            } else {
                bannerConfig.getAdmobKeyList("ca-app-pub-0000000000000000/0000000000")
            }

            configure(
                bannerConfig,
                bannerConfig.userRequestMode,
                "magicShareTopBannerAdConfig",
                mixMatrixList,
            )

            // The ad size and a logging callback stamped with the current time are set on the
            // proxy before loadAd runs.
            adSize = AdSizeUtils.getAdSize(this@ShareActivity, null)
            adCallback = LoggingBannerAdListener("magic_share_top_banner", System.currentTimeMillis())
        }

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Resuming and pausing the banner follows the activity's foreground state.
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                adViewProxy.resumeAd()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                adViewProxy.pauseAd()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Detaches the ad manager view from its parent before the proxy destroys its ads.
                adBannerParent?.removeView(adViewProxy.adManagerView)
                adViewProxy.onDestroy()
                adViewProxy.destroyAds()
            }

        })

        // The request is reported before loadAd so it is counted even when the load fails.
        AdEventReporter.reportMiddleAdRequest("magic_share_top_banner", "4")
        adViewProxy.loadAd(this, true)
    }

    /**
     * Logs a share with the channel name and tool name; the logged names differ from the channel
     * ids for instagram (ins) and insFeed (ins_feed).
     */
    fun trackShare(shareType: String) {
        val type = if (fromType == 1) "enhancer" else "remove"
        trackEvent("Tools_Share_Enter_V_1_5_9",
            hashMapOf("sns" to shareType, "toolsname" to type))
    }

    private fun shareTo(channelId: String) {
        // Ids not listed here fall through with no share and no event; the two reels calls take no
        // second argument.
        when (channelId) {
            "whatsapp" -> {
                shareHelper.shareToWhatsapp(imagePath, null)
                trackShare("whatsapp")
            }

            "instagram" -> {
                shareHelper.shareToInstagram(imagePath, null)
                trackShare("ins")
            }

            "facebook" -> {
                shareHelper.shareToFacebook(imagePath, null)
                trackShare("facebook")
            }

            "insFeed" -> {
                shareHelper.shareToInsFeed(imagePath, null)
                trackShare("ins_feed")
            }

            "snapchat" -> {
                shareHelper.shareToSnapchat(imagePath, null)
                trackShare("snapchat")
            }

            "sharechat" -> {
                shareHelper.shareToSharechat(imagePath, null)
                trackShare("sharechat")
            }

            "telegram" -> {
                shareHelper.shareToTelegram(imagePath, null)
                trackShare("telegram")
            }

            "messenger" -> {
                shareHelper.shareToMessenger(imagePath, null)
                trackShare("messenger")
            }

            "josh" -> {
                shareHelper.shareToJosh(imagePath, null)
                trackShare("josh")
            }

            "helo" -> {
                shareHelper.shareToHelo(imagePath, null)
                trackShare("helo")
            }

            "tiktok" -> {
                shareHelper.shareToTiktok(imagePath, null)
                trackShare("tiktok")
            }

            "facebook_reels" -> {
                shareHelper.shareToFacebookReels(imagePath)
                trackShare("facebook_reels")
            }

            "instagram_reels" -> {
                shareHelper.shareToInstagramReels(imagePath)
                trackShare("instagram_reels")
            }

            "youtube" -> {
                shareHelper.shareToYoutube(imagePath, null)
                trackShare("youtube")
            }

            "more" -> {
                shareHelper.shareToMore(imagePath, null)
                trackShare("more")
            }
        }
    }

    fun showMakeAgainAd() {
        // The loading overlay's cancel lambda destroys the ad client, records a cancelled reward
        // and shows a failure toast.
        LoadingManager.showAdLoading(this, false, adPlace = adProvider.getPlacement(), ttid = null) {
            // 展示广告取消
            adProvider.destroyAdClient()
            adProvider.trackRewardCancelled()
            ToastUtils.show(this, AppContextHolder.appContext.getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
                1,
                ToastUtils.ToastType.FAILED)
        }

        adProvider.loadAndShowAd(this, object : AdLoadListener {
            override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {}
            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {}
            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}
            // Called when every ad key has failed: the overlay is dismissed and a failure toast is
            // shown, and the gallery is not opened.
            override fun onErrorCodeListReported(errorCodeList: String?) {
                LoadingManager.dismissLoading()
                ToastUtils.show(this@ShareActivity, AppContextHolder.getContext().getString(com.dordeno.vivashow.base.R.string.str_ad_all_keys_failed),
                    1,
                    ToastUtils.ToastType.FAILED)
            }
        }, object : AdLifecycleCallback() {
            // The gallery opens only if the controller marked the reward as earned; closing the ad
            // early just dismisses the overlay.
            override fun onAdClosed(adItem: AdItem?) {
                LoadingManager.dismissLoading()

                if (adProvider.rewarded) {
                    viewModel.openGallery(this@ShareActivity, fromType)
                }
            }
        })
    }

    /**
     * Every analytics event in this class goes through this method, with this activity as the
     * context.
     */
    private fun trackEvent(id: String, map: HashMap<String, String>) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this, id, map)
    }
}
