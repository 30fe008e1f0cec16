/*
 * Runs the start screen for two image tools and lets the user pick a photo for the chosen one. The
 * tool comes from an int launch extra: 1 is photo enhancer; checks written as functionType == 1
 * send every other value to the eraser-pen branch, while isEraserMode is true only for 2. A tap on
 * the select area logs an event; for tool 1 it first waits until the editor engine reports loaded.
 * It then either plays a rewarded ad or asks the view model to open the gallery. The picked path
 * comes back in onActivityResult. A lifecycle observer preloads ads, drives the guide animation
 * and cleans up bus registration and the polling timer.
 */
package com.brareza.library.magic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.ad.BaseAdController
import com.dordeno.vivashow.ad.EraserPenAdHelper
import com.dordeno.vivashow.ad.PhotoEnhancerRewardAdHelper
import com.dordeno.vivashow.base.BaseBindingActivity
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.MagicBackGo2GalleryEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.brareza.library.magic.databinding.ActivityPhotoEnhancerBinding
import com.brareza.library.viewmodel.PhotoEnhancerViewModel
import com.brareza.vivashow.library.commonutils.ToastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import loading.LoadingManager
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.dordeno.vivashow.task.TaskExecutors
import io.reactivex.android.schedulers.AndroidSchedulers
import appcontext.AppContextHolder
import dialog.UnlockDialog
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

class PhotoEnhancerActivity : BaseBindingActivity<ActivityPhotoEnhancerBinding, PhotoEnhancerViewModel>() {

    companion object {
        const val EXTRA_FUNCTION_TYPE = "extra_function_type"
        const val DEFAULT_FUNCTION_TYPE = 1

        /**
         * Puts the tool type in EXTRA_FUNCTION_TYPE; callers that omit it get
         * DEFAULT_FUNCTION_TYPE, which is 1.
         */
        fun start(context: Context, functionType: Int = DEFAULT_FUNCTION_TYPE) {
            val intent = Intent(context, PhotoEnhancerActivity::class.java)
            intent.putExtra(EXTRA_FUNCTION_TYPE, functionType)
            context.startActivity(intent)
        }
    }

    // 延迟加载
    private val payService: IModulePayService? by lazy {
        ModuleServiceMgr.getService(IModulePayService::class.java)
    }

    /**
     * Holds the 100 ms polling subscription started by ensureEngineLoaded; it is disposed once the
     * engine reports loaded, or in ON_DESTROY.
     */
    private var timerDisposable : Disposable?= null

    // 延迟加载
    private val payDialog: UnlockDialog by lazy {
        UnlockDialog(
            this,
            if (functionType == 1) "photo_enhancer" else "eraser_pen",
            isEraserMode,
            object : UnlockDialog.Listener {
                override fun onPayClick() {
                    startPay()
                }

                override fun onWatchAdClick() {
                    showAdUnlock()
                }

                override fun onClose() {
                }
            }
        )
    }

    // 延迟加载；1：photo enhancer，2：eraser pen
    private val functionType by lazy {
        intent?.getIntExtra(EXTRA_FUNCTION_TYPE, DEFAULT_FUNCTION_TYPE)
            ?: DEFAULT_FUNCTION_TYPE
    }

    // 延迟加载
    private val adController: BaseAdController by lazy {
        if (functionType == 1) 
            PhotoEnhancerRewardAdHelper() 
        else 
            EraserPenAdHelper()
    }

    // 延迟加载
    private val isEraserMode: Boolean by lazy {
        functionType == 2
    }

    private var imagePath: String = ""
    /**
     * Starts true so the first resume preloads an ad; the ad close callback sets it back to true
     * so the next resume preloads again.
     */
    private var pendingAdCheck = true

    /**
     * If the engine is already loaded the callback runs at once; otherwise a loading dialog stays
     * up while a timer polls. When the service itself is null no tick can pass the check, so the
     * callback never runs and the timer lasts until ON_DESTROY disposes it.
     */
    private fun ensureEngineLoaded(onLoaded: () -> Unit) {
        val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
        if (editorService?.engineLoadState == true) {
            onLoaded()
            return
        }
        // 引擎未加载完成时显示 loading，每 100ms 轮询一次加载状态
        LoadingManager.showSimpleLoading(this)
        // Ticks arrive on the main thread; for example, if the engine finishes at 350 ms, the
        // ticks at 100, 200 and 300 ms do nothing and the one at 400 ms runs the callback.
        timerDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.from(TaskExecutors.getBackgroundExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onEditorLoaded(editorService, onLoaded, it)
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    /**
     * The tick count is ignored. The timer is disposed before onLoaded runs, so later ticks cannot
     * call the callback a second time; the loading dialog is dismissed in the same step.
     */
    private fun onEditorLoaded(
        editorService: IEditorService?,
        onLoaded: () -> Unit,
        it: Long
    ) {
        if (editorService != null && editorService.engineLoadState) {
            timerDisposable?.dispose()
            LoadingManager.dismissLoadingDialog()
            onLoaded()
        }
    }

    private fun isProUser(): Boolean {
        return payService?.isPro == true
    }

    /**
     * 启动支付流程
     */
    private fun startPay() {
        // The callback checks pro status again after the pay flow returns, so the gallery opens
        // only if the user actually became pro; leaving without paying changes nothing.
        payService?.apply {
            startPayActivity(
                this@PhotoEnhancerActivity,
                if (functionType == 1) "photo_enhancer" else "eraser_pen",
                null
            ) {
                // 支付回调
                if (isProUser()) {
                    viewModel.openGallery(this@PhotoEnhancerActivity, functionType)
                }
            }
        }
    }

    /**
     * Only tool 1 needs the editor engine, so only it waits on ensureEngineLoaded; other tools
     * continue straight away.
     */
    private fun onActionClick(view: View) {
        // 埋点：工具使用点击
        trackEvent("Tools_Use_Click_V_1_5_9")

        if (functionType == 1) {
            ensureEngineLoaded {
                openGalleryOrUnlock()
            }
            return
        }

        openGalleryOrUnlock()
    }

    /**
     * The controller decides whether the gallery is gated by an ad; when it is not, the gallery
     * opens directly.
     */
    private fun openGalleryOrUnlock() {
        if (adController.shouldShowAd()) {
            showAdUnlock()
        } else {
            viewModel.openGallery(this, functionType)
        }
    }

    /**
     * 显示广告解锁
     */
    private fun showAdUnlock() {
        // Shows the ad loading dialog for this tool's placement; if the user cancels it,
        // onAdLoadCancel runs.
        LoadingManager.showAdLoading(
            this,
            false,
            adPlace = adController.getPlacement(),
            ttid = null
        ) {
            onAdLoadCancel()
        }
        // The load listener reacts only to onErrorCodeListReported, which dismisses dialogs, shows
        // a failure toast and logs a fail result. The lifecycle callback handles the close of a
        // shown ad.
        adController.loadAndShowAd(
            this,
            object : AdLoadListener {
                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int,
                ) {

                }

                override fun onAdLoaded(param: AdItem?, curLevelRequestType: Int) {}

                override fun onAdClosed() {}

                override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {}

                override fun onAdClicked(param: AdItem?) {}

                override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {}

                override fun onAdImpressed(param: AdItem?) {}

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    LoadingManager.dismissAllDialogs()
                    ToastUtils.show(
                        this@PhotoEnhancerActivity,
                        AppContextHolder.getContext().getString(com.dordeno.vivashow.base.R.string.str_ad_all_keys_failed),
                        Toast.LENGTH_LONG,
                        ToastUtils.ToastType.FAILED
                    )
                    // 埋点上报：上报gg失败
                    UserBehaviorServiceHolder.getUserBehaviorService()
                        .onKVEvent(
                            this@PhotoEnhancerActivity,
                            "Tools_Unlock_Result_V2_5_6",
                            hashMapOf("result" to "fail")
                        )
                }

                override fun onSaasEachRequestResult(
                    isDispatchSuccess: Boolean,
                    adItem: AdItem?,
                    placeId: String?,
                    errorMsg: String?,
                ) {

                }
            },
            object : AdLifecycleCallback() {
                override fun onAdClosed(adItem: AdItem?) {
                    LoadingManager.dismissAllDialogs()
                    // Closing the ad without earning the reward skips both the success event and
                    // the gallery.
                    if (adController.rewarded) {
                        // 埋点上报：上报gg成功
                        UserBehaviorServiceHolder.getUserBehaviorService()
                            .onKVEvent(
                                this@PhotoEnhancerActivity,
                                "Tools_Unlock_Result_V2_5_6",
                                hashMapOf("result" to "success")
                            )
                        viewModel.openGallery(this@PhotoEnhancerActivity, functionType)
                    }
                    // Re-arms the preload so the next ON_RESUME requests a fresh ad after this one
                    // has been used.
                    pendingAdCheck = true
                }
            }
        )
    }


    /**
     * 处理广告加载取消
     */
    private fun onAdLoadCancel() {
        // Releases the ad client first and then records the cancellation, so a late load cannot
        // show an ad after the user has cancelled.
        adController.destroyAdClient()
        adController.trackRewardCancelled()
        ToastUtils.show(
            this,
            AppContextHolder.application.getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
            Toast.LENGTH_LONG,
            ToastUtils.ToastType.FAILED
        )
    }


    /**
     * Called on every resume and after a photo returns, so the icon and text follow the latest
     * shouldShowAd answer. Gated mode shows the ad icon with unlock text for the eraser or HD text
     * for the enhancer; otherwise the icon is hidden and plain select text is shown.
     */
    private fun refreshButtonState() {
        if (adController.shouldShowAd()) {
            binding.adWatchIcon.visibility = View.VISIBLE
            binding.selectPhotoText.text = if (isEraserMode) {
                getString(R.string.str_photo_enhancer_unlock_to_use)
            } else {
                getString(R.string.str_photo_enhancer_get_hd_quality_now)
            }
        } else {
            binding.adWatchIcon.visibility = View.GONE
            binding.selectPhotoText.text = getString(R.string.str_photo_enhancer_select_photo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK and a non-empty path is handled; a cancelled pick,
        // other codes or an empty path are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            data?.getStringExtra("face_img_path_key")?.takeIf { it.isNotEmpty() }
                ?.let { facePath ->
                    refreshButtonState()
                    imagePath = facePath
                    if (functionType == 1) {
                        // The enhancer passes the path straight to its result screen.
                        PhotoEnhancerResultActivity.LAUNCHER.start(this, facePath)
                    } else {
                        // The eraser branch bundles the same path, read again from the extra, with
                        // the configured pen URL and routes it through action 902.
                        val bundle = Bundle().apply {
                            putString(
                                "imagePath",
                                data.getStringExtra("face_img_path_key")
                            )
                            putString("url", AdSettings.enhancerPenUrl)
                        }
                        ActionRouter.route(this, 902, "", bundle, "")
                    }
                }
        }
    }

    override fun initView() {
        // 埋点：工具页面进入
        trackEvent("Tools_Page_Enter_V_1_5_9")

        // Pads the root by the system bars plus the display cutout and returns the insets
        // unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsUtils.getSystemBarsType(
                    v,
                    "v",
                    windowInsets,
                    "insets"
                ) or WindowInsetsCompat.Type.displayCutout()
            )
            // Apply the insets as padding to the view. Here set all the dimensions
            // as padding to the view. Or modify left & right for example if you want to keep top & bottom padding.
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)

            // Return CONSUMED if you don't want want the window insets to keep passing
            // down to descendant views.
            windowInsets
        }

        initViewComponents()
    }

    /**
     * 初始化视图组件
     */
    private fun initViewComponents() {
        // Back finishes the screen; the select area starts the engine, ad or gallery flow in
        // onActionClick.
        binding.backButton.setOnClickListener(::onBackClick)
        binding.selectPhotoLayout.setOnClickListener(::onActionClick)

        val lottieAnimation = binding.guideAnimation

        // 设置动画资源、资源路径
        if (functionType == 1) {
            lottieAnimation.setAnimation("photo_enhancer.json")
            lottieAnimation.imageAssetsFolder = "photo_enhancer_images/"
        } else {
            lottieAnimation.setAnimation("eraser_pen.json")
            lottieAnimation.imageAssetsFolder = "eraser_pen_images/"
        }
        lottieAnimation.playAnimation()

        // One observer pairs the setup and teardown: bus register on create with unregister on
        // destroy, and animation resume and pause with resume and pause.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        // EventBus注册
                        AppEventBus.getInstance().register(this@PhotoEnhancerActivity)
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        binding.guideAnimation.resumeAnimation()
                        // 刷新按钮状态
                        refreshButtonState()
                        
                        // 进入页面即调用广告加载接口
                        if (pendingAdCheck) {
                            // Cleared before the preload so later resumes do not start another
                            // request until an ad close sets it again; every listener method here
                            // is a no-op.
                            pendingAdCheck = false
                            adController.preloadAd(this@PhotoEnhancerActivity, object : AdLoadListener {
                                override fun onAdFailedToLoad(
                                    code: String,
                                    errorMsg: String,
                                    adItem: AdItem?,
                                    curLevelRequestType: Int,
                                ) {
                                }

                                override fun onAdLoaded(param: AdItem?, curLevelRequestType: Int) {}

                                override fun onAdClosed() {}

                                override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {}

                                override fun onAdClicked(param: AdItem?) {}

                                override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {}

                                override fun onAdImpressed(param: AdItem?) {}

                                override fun onErrorCodeListReported(errorCodeList: String?) {}

                                override fun onSaasEachRequestResult(
                                    isDispatchSuccess: Boolean,
                                    adItem: AdItem?,
                                    placeId: String?,
                                    errorMsg: String?,
                                ) {
                                }
                            })
                        }
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        binding.guideAnimation.pauseAnimation()
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        binding.guideAnimation.cancelAnimation()
                        AppEventBus.getInstance().unregister(this@PhotoEnhancerActivity)

                        // Stops a poll that is still running so no tick reaches the activity after
                        // destroy.
                        timerDisposable?.let {
                            if (!it.isDisposed) {
                                it.dispose()
                            }
                        }
                    }

                    else -> {}
                }
            }
        })
        
        // 设置标题
        if (isEraserMode) {
            binding.titleText.text = getString(R.string.str_eraser_pen)
        }
    }

    /**
     * Delivered on the main thread; it opens the gallery directly, without checking shouldShowAd
     * or pro status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackGo2GalleryEvent(event: MagicBackGo2GalleryEvent) {
        viewModel.openGallery(this, functionType)
    }


    override fun getLayoutId() = R.layout.activity_photo_enhancer

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Tags each event with the tool name: "enhancer" for type 1 and "remove" for any other value.
     */
    private fun trackEvent(eventId: String) {
        val toolsName = if (functionType == 1) "enhancer" else "remove"
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(
                this@PhotoEnhancerActivity,
                eventId,
                hashMapOf("toolsname" to toolsName)
            )
    }
}
