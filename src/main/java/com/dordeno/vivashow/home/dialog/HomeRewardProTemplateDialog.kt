/*
 * Shows a non-cancelable dialog for one template passed in the fragment arguments, with a preview
 * image sized from the template's aspect ratio and a button that starts making it. The fragment is
 * also the TemplateWheelView for a TemplateWheelPresenterImpl. Most view callbacks do nothing
 * here: checkEngine hands work to TemplatePreviewHelper, and doWith2NextPage closes the dialog.
 * Create it through newInstance so the template is in the arguments. onViewCreated must build the
 * presenter and helper before the use button can act. The exposure that logShow records is flushed
 * in onDestroyView.
 */
package com.dordeno.vivashow.home.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.google.android.exoplayer2.SimpleExoPlayer
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.RecommendService
import com.selterel.garvotia.module.tool.editor.misc.manager.ExposeManager
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplatePreviewHelper
import com.selterel.garvotia.module.tool.editor.misc.preview.PreviewAction
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelPresenter
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelPresenterImpl
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelView
import com.bumptech.glide.request.target.Target
import template.TemplateReportHelper
import app.util.DensityUtils

class HomeRewardProTemplateDialog : DialogFragment(), TemplateWheelView {
    // 模板对象
    private val template by lazy {
        // Null when there are no arguments or no parcelable under EXT_TEMPLATE; onViewCreated then
        // dismisses at once.
        arguments?.run {
            getParcelable<VidTemplate>(EXT_TEMPLATE)
        }
    }
    private var ivClose: ImageView? = null
    private var ivContent: ImageView? = null
    private var tvUse: TextView? = null
    /**
     * Pixel value of 240dp; it serves only as the base that the preview height is scaled from.
     */
    private val ivContentMaxW by lazy {
        DensityUtils.dpToPx(240f)
    }

    /**
     * Both are created in onViewCreated, so they stay null if the template was missing.
     */
    private var presenter: TemplateWheelPresenter? = null
    private var beforeDoHelper: TemplatePreviewHelper? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_reward_pro_template_dlg, container, false)
    }

    override fun onDestroyView() {
        // 脱离前，需要立即进行flush曝光埋点
        ExposeManager.flush()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.iv_close)
        ivContent = view.findViewById(R.id.iv_template_preview)
        tvUse = view.findViewById(R.id.tv_template_use)
        // Returning before any listener is set means the template!! calls below run only when a
        // template exists.
        if (template == null) {
            dismissAllowingStateLoss()
            return
        }

        // 模板缩略图
        ivContent?.run {
            // The cast requires the preview's parent in the layout to be a LinearLayout.
            val layoutParams = layoutParams as LinearLayout.LayoutParams

            // Height is height/width times ivContentMaxW, falling back to 16/9 when the template
            // or its width is null; for example, a 720x1280 template with ivContentMaxW of 720px
            // gives 1.777 × 720 = 1280px.
            layoutParams.height = ((template?.run {
                width?.run {
                    height.toFloat() / width.toFloat()
                }
            } ?: 16f / 9f) * ivContentMaxW).toInt()

            setLayoutParams(layoutParams)
        }

        ivContent?.run {
            // 获取模版预览图
            var picUrl = if (template?.icon.isNullOrEmpty()) {
                // The icon is preferred; showImg is used when the icon is null or empty, and an
                // empty string when both are null.
                template?.showImg
            } else {
                template?.icon
            } ?: ""

            // 设置模版预览图
            Glide.with(requireActivity())
                .load(picUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Image-shown event is logged only after a successful load, not when the
                        // dialog opens.
                        log("recommend_pro_unlock_tmp_img_show")
                        return false
                    }
                })
                .into(this)
        }

        // 模板选中 presenter
        presenter = TemplateWheelPresenterImpl(
            requireActivity(),
            template!!,
            LOG_FROM,
            this,
            this,
            viewLifecycleOwner
        )
        // Same template as the presenter; checkEngine runs its checkEngineAndPreview before any
        // make action.
        beforeDoHelper = TemplatePreviewHelper(requireActivity(), template!!)

        // The make-click log and the presenter's initWheel run only if the helper's check invokes
        // the PreviewAction.
        tvUse?.setOnClickListener {
            checkEngine(false, PreviewAction {
                logClickMake()
                presenter?.initWheel(requireActivity(), true, true)
            })
        }

        // Since newInstance makes the dialog non-cancelable, this button is the user's way to
        // close it.
        ivClose?.setOnClickListener {
            log("recommend_pro_unlock_tmp_close")
            dismissAllowingStateLoss()
        }

        // recommend_pro_unlock_tmp_show
        log("recommend_pro_unlock_tmp_show")

        // Runs on every onViewCreated, so a recreated view reports exposure again.
        logShow()
    }

    /**
     * One template and no list or player are shown here, so this and the other list, player and
     * loading callbacks are left empty.
     */
    override fun setData(
        list: List<VidTemplate>?,
        player: SimpleExoPlayer?,
        adPositionList: ArrayList<Int>?,
        adChannel: Int,
        adKey: BaseChannelAdConfig?,
        requestType: Int,
    ) {
    }

    override fun updateCurrentItem(template: VidTemplate?) {
    }

    override fun showPlayerView(show: Boolean) {
    }

    override fun isNeedShowCampaignAd(ttid: String): Boolean {
        return false
    }

    /**
     * The presenter calls this when it moves on from the template, so the dialog closes.
     */
    override fun doWith2NextPage() {
        dismissAllowingStateLoss()
    }

    override fun isViewShowing(): Boolean {
        return false
    }

    override fun updateItemByPosition(ttid: String?, position: Int) {
    }

    override fun scrollToPosition(originalPosition: Int) {
    }

    override fun updateItemProStatusByPosition(position: Int) {
    }

    override fun loadNextPage() {
    }

    override fun requestTemplateList() {
    }

    /**
     * A null listener returns early; isCurrentItemByWatchAd is not used.
     */
    override fun checkEngine(isCurrentItemByWatchAd: Boolean, listener: PreviewAction?) {
        val action = listener ?: return
        beforeDoHelper?.run { checkEngineAndPreview(action) }
    }

    override fun checkEngine2(listener: PreviewAction?) {
    }

    override fun showProgressLoading() {
    }

    override fun hideProgressLoading() {
    }

    /**
     * Throws ClassCastException if the host activity is not an AppCompatActivity.
     */
    override fun getParentActivity(): AppCompatActivity {
        return requireActivity() as AppCompatActivity
    }

    override fun showOfflineDialog() {
    }


    /**
     * Falls back to the application context when the fragment is detached and context is null.
     */
    private fun log(event: String, params: HashMap<String?, String?>? = null) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context ?: AppContextHolder.getAppContext(), event, params)
    }

    /**
     * Category fields are sent empty and a null traceId becomes "", so every key always has a
     * value.
     */
    private fun logClickMake() {
        template?.run {
            val map = HashMap<String?, String?>()
            map["template_name"] = title
            map["template_id"] = ttid
            map["template_type"] = getTypeName()
            map["template_subtype"] = getSubtype()
            map["category_id"] = ""
            map["category_name"] = ""
            map["traceId"] = if (traceId == null) "" else traceId
            map["from"] = LOG_FROM
            map["cloud2funny"] = if (isCloud2Funny) "yes" else "no"
            map["cache"] = "false"

            log("Templates_Make_Click_V1_5_6", map)

            // currentPage is set before the action report is posted to the RecommendService.
            TemplateReportHelper.currentPage = LOG_FROM
            ModuleServiceMgr.getService(RecommendService::class.java)
                .postActionReport("Templates_Make_Click_V1_5_6", template?.ttid ?: "", "", template?.traceId ?: "")
        }
    }

    /**
     * Builds the exposure event with the same keys as the click event except cloud2funny, then
     * records the template under "popRecommend" in TemplateCache and ExposeManager.
     */
    private fun logShow() {
        // 上报曝光tracker
        val map = HashMap<String?, String?>()

        map["template_name"] = template?.title
        map["template_id"] = template?.ttid
        map["template_type"] = template?.getTypeName()
        map["template_subtype"] = template?.getSubtype()
        map["category_id"] = ""
        map["category_name"] = ""

        map["from"] = LOG_FROM
        map["cache"] = "false"

        map["traceId"] = template?.traceId ?: ""
        log("Template_Exposure_V1_0_0", map)

        // 记录模板的展示
        TemplateCache.addTemplate(template, "popRecommend")

        ExposeManager.recordExpose(template, "popRecommend", 0, 5)
    }


    companion object {
        /**
         * Sent as "from" in both events and passed to the presenter, which ties all reports to
         * this popup.
         */
        private const val LOG_FROM = "pro_giftpop"

        private const val EXT_TEMPLATE = "ext_template"

        /**
         * Uses a normal style with DialogFragmentTheme and turns off cancel. A null template is
         * accepted, but the dialog then dismisses itself when its view is created.
         */
        fun newInstance(template: VidTemplate?): HomeRewardProTemplateDialog {
            val args = Bundle()
            args.putParcelable(EXT_TEMPLATE, template)
            val fragment = HomeRewardProTemplateDialog()
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme)
            fragment.setCancelable(false)
            fragment.arguments = args
            return fragment
        }
    }
}
