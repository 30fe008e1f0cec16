package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.engine.component.vvc.vvcsdk.player.IVVCPlayerStatusListener
import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.ad.InterstitialAdHelper
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.dordeno.vivashow.config.DevConfig
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import app.util.BuildFlags
import app.util.ClickGuard

class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {
    private var vidTemplate: VidTemplate? = null
    private var vvcProjectManager: IVVCProject? = null
    private var templateCategoryId: String? = null
    private var templateCategoryName: String? = null
    private var templateFrom: String? = null
    private var templateFromPos = 0
    private var copyHashtagConfig: CopyHashtagConfig? = null
    private var strCoverURL: String?= null
    private var secondTabRecordBean: SecondTabRecordBean?= null
    private var exportResolution = 0
    private var operaResult: String = ""
    private val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
    /**
     * Maps a resolution type to whether it has been unlocked by watching an ad. The same map is
     * handed to both dialogs and to the export check.
     */
    private var resolutionWatchAdMap: MutableMap<Int, Boolean> = mutableMapOf()
    private var curResolutionShowType = 0

    private fun initView() {
        binding.u.setOnClickListener(View.OnClickListener {
            onExportBtnClick()
        })
        binding.G.x.setRepeatCount(-1)
        binding.I.setRepeatCount(-1)
        binding.E.setOnClickListener(View.OnClickListener {
            reportNormalClickEvent("back")
            // During an export, back cancels the export instead of leaving the page.
            if (isExportingVideo) {
                backCancelExport()
            } else {
                back()
                operaResult = "back"
            }
        })
        binding.G.A.setOnClickListener(View.OnClickListener {
            // Throws if copyHashtagConfig was never assigned.
            val copyText: String = copyHashtagConfig!!.copyValue
            copyClipboard(copyText)
        })
        binding.G.w.setOnClickListener(View.OnClickListener { backCancelExport() })
        binding.H.addOnTabSelectedListener(tabSelectedListener)
        setSarLayoutListener()
        reCalculatePreviewRegion()
        initAd()
        initLocalTemplateOnExportAd()
        initWatermarkAd()
        initExportHdAd()
        TopOnNativeAdMgr.preloadAd("export_loading_native")
        // Pro users start at resolution 1, others at 0. This matches the 720p and 480p labels set
        // below.
        setExportResolution(if (isPro) 1 else 0)

        resolutionWatchAdRecordByPro()
        // The resolution row is looked up and shown only when HD export is open. Otherwise
        // tvResolution and llResolution stay null.
        if (hdExportHelper.isOpen) {
            llResolution = view?.findViewById(R.id.ll_resolution)
            tvResolution = view?.findViewById(R.id.tv_resolution)
            tvResolution?.text = getString(
                if (isPro) R.string.edit_video_resolution_720p
                else R.string.edit_video_resolution_480p
            )
            llResolution?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    val mHighResolutionHelper = HighResolutionHelper
                    // With high resolution open, the new picker is used with resolutionCallback;
                    // otherwise the HD export dialog is used with exportResolutionCallback, and
                    // its exposure is recorded.
                    if (AdSettings.isHighResolutionOpen()) {
                        mHighResolutionHelper.trackQualityClick(this)
                        mHighResolutionHelper.showResolutionSelectDialog(
                            this,
                            resolutionCoverUrl,
                            "resolution",
                            resolutionWatchAdMap,
                            resolutionCallback
                        )
                    } else {
                        ExportHdDialog.show(
                            requireActivity(),
                            hdExportHelper.config.exportHdType,
                            exportResolutionCallback,
                            resolutionWatchAdMap
                        )
                        recordHdExposure(true)
                    }
                }
            }
            if (AdSettings.isHighResolutionOpen()) {
                // The last chosen resolution is restored into the label for everyone, but only pro
                // users have exportResolution switched to it. For others it stays 0.
                curResolutionShowType =
                    HighResolutionHelper.applyLastResolution(requireContext(), tvResolution)
                if (isPro) {
                    setExportResolution(curResolutionShowType)
                }
            }
        }
    }

    private val playerStatusListener: IVVCPlayerStatusListener =
        object : IVVCPlayerStatusListener {
            override fun onPlayerPrepared(vveMediaInfo: VeMSize?) {

            }

            override fun onPlayerStart(isStart: Boolean) {
                if (isStart) {
                    binding.v?.visibility = View.GONE // 隐藏play图标
                } else {
                    binding.v?.visibility = View.VISIBLE // 显示play图标
                }
            }

            override fun onPlayerTime(time: Int) {
            }

        }

    private var tabSelectedListener: TabLayout.OnTabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }

    private fun initVvc() {
        // Without a project and player API, nothing is bound and no lifecycle observer is added,
        // so the player is never started or paused by this fragment.
        if (vvcProjectManager != null && vvcProjectManager?.getVVCPlayerAPI() != null) {
            vvcProjectManager!!.getVVCPlayerAPI().bindPlayer(binding.J, 0)
            vvcProjectManager!!.getVVCPlayerAPI()
                .setASyncPlayer(DevConfig.isAsyncPlayerEnable())
            getBGM()
            initTabView()
            // The listener is registered on resume and removed on pause, so icon updates only
            // happen while the fragment is resumed.
            lifecycle.addObserver(object : DefaultLifecycleObserver {

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    vvcProjectManager?.getVVCPlayerAPI()?.registerListener(playerStatusListener)
                    // The play icon tracks player state through playerStatusListener, so a hidden
                    // icon means playback was running before the pause and is resumed.
                    if (View.GONE == binding.v?.visibility) {
                        vvcProjectManager?.getVVCPlayerAPI()?.play()
                    } else {
                        vvcProjectManager?.getVVCPlayerAPI()?.pause()
                    }
                }

                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                    vvcProjectManager?.getVVCPlayerAPI()?.pause()
                    vvcProjectManager?.getVVCPlayerAPI()
                        ?.unregisterListener(playerStatusListener)
                }
            })
        }
    }

    private fun initWatermarkAd() {
        vidTemplate?.let {
            watermarkHelper.setPlacement(
                it.ttid
            )
        }

        // Reset before the pro check so a non-pro user never keeps a rewarded state from an
        // earlier setup.
        watermarkHelper.rewarded = false

        // Pro users see no watermark controls and skip the ad preload entirely.
        if (payService != null && payService.isPro) {
            watermarkHelper.rewarded = true
            binding.M.visibility = View.GONE
            binding.C.visibility = View.GONE
            binding.D.visibility = View.GONE
            return
        }

        if (!watermarkHelper.isOpen) {
            binding.M.visibility = View.GONE
            binding.C.visibility = View.GONE
            binding.D.visibility = View.GONE
        } else {
            if (watermarkHelper.config.preLoadOpen == true) {
                watermarkHelper.show(requireActivity(), object : AdLoadListener {
                    override fun onAdClicked(item: AdItem?) {
                    }

                    override fun onAdImpressed(item: AdItem?) {
                    }

                    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    }

                    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
                    }

                    override fun onAdClosed() {
                    }

                    override fun onAdLoaded(item: AdItem?, adLevel: Int) {
                        // Ad callbacks can arrive after the host activity starts finishing, so the
                        // views are only touched while it is still alive.
                        if (activity != null && !activity!!.isFinishing) {
                            binding.C.visibility = View.GONE
                            binding.D.visibility = View.GONE
                            binding.M.visibility = View.GONE
                            binding.M.setOnClickListener { onWatermarkClickListener("logo") }
                        }
                    }

                    override fun onAdFailedToLoad(
                        code: String,
                        errorMsg: String,
                        item: AdItem?,
                        adLevel: Int
                    ) {
                    }

                    override fun onSaasEachRequestResult(
                        isSuccess: Boolean,
                        item: AdItem?,
                        info: String?,
                        extra: String?
                    ) {
                    }

                    override fun onErrorCodeListReported(adErrorCodeList: String?) {
                        if (activity != null && !activity!!.isFinishing) {
                            binding.C.visibility = View.GONE
                            binding.D.visibility = View.GONE
                            binding.M.visibility = View.GONE
                        }
                    }
                })
            }

            // All three watermark views start hidden whatever the preload outcome. Only the click
            // listeners differ: C and D here, M once an ad loads.
            binding.M.visibility = View.GONE
            binding.C.visibility = View.GONE
            binding.D.visibility = View.GONE
            binding.C.setOnClickListener(View.OnClickListener { onWatermarkClickListener("logo") })
            binding.D.setOnClickListener(View.OnClickListener { onWatermarkClickListener("icon") })
        }

    }

    /**
     * Once the export ad finishes, export runs at the resolution selected at that time.
     */
    private fun onExportAdEnd() {
        vvcVideoExport(exportResolution)
    }

    private fun onExportBtnClick() {
        // Repeated taps within 1000 ms are dropped, and nothing happens until canExport is set.
        if (!canExport || ClickGuard.isThrottled(1000)) {
            return
        }

        recordExportClick()
        reportVvcExport("click")
        // Pro users export straight away at the chosen resolution without any ad or picker step.
        if (isPro) {
            vvcVideoExport(exportResolution)
        } else {
            val mHighResolutionHelper = HighResolutionHelper
            // Non-pro users get the resolution picker when the shown resolution has not been
            // unlocked by a watched ad; a missing map entry counts as not unlocked.
            if (AdSettings.isHighResolutionOpen() && resolutionWatchAdMap[curResolutionShowType] != true) {
                mHighResolutionHelper.showResolutionSelectDialog(
                    this,
                    resolutionCoverUrl,
                    "export",
                    resolutionWatchAdMap,
                    resolutionCallback
                )
            } else {
                toExportVideo()
            }
        }
    }

    /**
     * Readable from outside, but only this fragment changes it.
     */
    var isExportingVideo = false
        private set
    private var localExportPath: String? = null

    private fun onExportSuccess() {
        // In mock builds, a positive mock error code reports a failed export and returns before
        // the preview page opens.
        if (BuildFlags.isMockExportEnabled || BuildFlags.isMockExportFailEnabled) {
            val mockErrCode: Int = ExportErrorConfig.mockErrCode
            if (mockErrCode > 0) {
                showExpFailTip(mockErrCode)
                return
            }
        }

        val uploadInfo = UploadTemplateParams()
        uploadInfo.videoPath = localExportPath
        uploadInfo.thumbPath = strCoverURL
        uploadInfo.mVideoType = "template"
        // Width and height fall back to 0 when the project or its stream size is null.
        uploadInfo.setmVideoWidth(vvcProjectManager?.streamSize?.width ?: 0)
        uploadInfo.setmVideoHeight(vvcProjectManager?.streamSize?.height ?: 0)
        // vidTemplate must be set by now; the non-null assertions throw otherwise.
        uploadInfo.setTemplateId(vidTemplate!!.ttid)
        if (!TextUtils.isEmpty(vidTemplate!!.getTitleFromTemplate())) {
            uploadInfo.setTemplateName(vidTemplate!!.getEventFromTemplateInfo())
        } else {
            uploadInfo.setTemplateName(vidTemplate!!.getTitle())
        }

        // The watermark flag is 1 only when the watermark helper reports ready at this moment.
        if (watermarkHelper.isReady) {
            uploadInfo.setIsNeedWaterMark(1)
        } else {
            uploadInfo.setIsNeedWaterMark(0)
        }

        uploadInfo.setTemplateType("vvc_theme")
        uploadInfo.setCategoryId(templateCategoryId)
        uploadInfo.setCategoryName(templateCategoryName)
        uploadInfo.setFromPos(templateFromPos)
        uploadInfo.setFrom(templateFrom)

        val moduleService: ImAstService? =
            ModuleServiceMgr.getService(ImAstService::class.java)
        moduleService?.openPreviewPageWithExpType(
            activity,
            uploadInfo,
            vidTemplate,
            null,
            null,
            null,
            exportResolution,
            secondTabRecordBean
        )

        // Cleared after handing off to the preview page.
        binding.G.C.text = ""
    }

    private var canExport = false
    private val hdExportHelper: HdExportAd = HdExportAd()
    private var exportResolutionCallback: OnExpItemClickCB? = null

    private var medias: ArrayList<String>? = null

    private var tvResolution: TextView? = null
    private var llResolution: LinearLayout? = null

    private fun onMusicTabClick(pos: Int) {
        val panel = getPanel(pos, MusicPanel::class.java)
        if(panel != null) {
            showPanel(panel)
        }
    }

    private fun onPhotoTabClick(pos: Int) {
        // getPanel may return null, in which case the tab click does nothing.
        val panel = getPanel(pos, PhotoPanel::class.java)
        if(panel != null) {
            showPanel(panel)
            // Preview data is only set the first time the photo panel is shown
            if(!panel.multiSelect) {
                setPreviewData(medias)
                // multiSelect doubles as the marker that preview data has already been set.
                panel.multiSelect = true
            }
        }
    }

    companion object {
        /**
         * One helper is shared by every instance of this fragment. With PUBLICATION, concurrent
         * first calls may each run getInstance(), but only the first result is kept.
         */
        private val interstitialAdHelper by lazy(LazyThreadSafetyMode.PUBLICATION) {
            InterstitialAdHelper.getInstance()
        }
    }
}
