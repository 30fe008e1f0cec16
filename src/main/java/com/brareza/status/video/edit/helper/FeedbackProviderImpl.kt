package com.brareza.status.video.edit.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.anim.bezier.UploadListener
import app.settings.AppSettings
import app.settings.ThemeStyle
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.brareza.status.video.edit.BuildConfig
import com.brareza.status.video.edit.R
import com.dordeno.moblie.component.feedback.FeedbackProvider
import com.dordeno.moblie.component.feedback.WebLauncher
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct
import com.dordeno.moblie.component.feedback.detail.upload.DraftFileInfo
import com.dordeno.moblie.component.feedback.faq.UserFaqAct
import com.dordeno.moblie.component.feedback.plugin.fileuploader.QvFeedbackFileUploader
import com.dordeno.moblie.component.feedback.plugin.hybrid.FeedbackConfigProvider
import com.dordeno.moblie.component.feedback.plugin.hybrid.QvFeedbackHybridApp
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.elnerex.mobile.h5api.api.H5PluginConfig
import com.elnerex.mobile.h5api.api.H5Title
import language.LanguageHelper

/**
 * The app's side of the feedback component (FeedbackManager.init, from App): the service settings,
 * one object refreshed on each call, the default theme, and itself as the web launcher, which opens
 * pages in the feedback component's H5 app, uploads through QvFeedbackFileUploader and logs to the
 * behavior service; and the country and language that app's pages ask for (QvFeedbackHybridApp).
 */
object FeedbackProviderImpl : FeedbackProvider, WebLauncher, FeedbackConfigProvider {

    /** Whether a new-message check should also judge the read flag; set by the component. */
    @Volatile
    private var needCheckNewFlag = false

    /**
     * One object for every caller: the chat page leaves a new issue's question in address, which the
     * issue request sends as its first message for the types in ids, and then clears.
     */
    private val settings = AppSettings().apply { ids = listOf(FeedbackDetailAct.FEEDBACK_TYPE_ID) }

    /**
     * The fields are read under these names by the issue request (IssueDetailPresenter): nickname
     * goes as the channel, avatarUrl as the app version and limit as the app key. ready (the
     * in-app chat rather than mail) follows the app's feedback system switch; prefix is the service
     * address shown when no mail app is there.
     */
    override fun getServiceInfo(): AppSettings {
        val context = AppContextHolder.getContext()
        return settings.apply {
            token = PreferenceUtils.getString("m_user_token", "")
            nickname = BuildFlags.channel
            avatarUrl = BuildConfig.VERSION_NAME
            limit = BuildFlags.productCode.toIntOrNull() ?: limit
            language = LanguageHelper.getAppLangTag(context)
            country = SimCardUtil.getCountryOrDefault(context)
            ready = AdSettings.isFeedbackSystemOpen
            prefix = context.getString(R.string.str_feedback_service_email)
        }
    }

    override val titleView: H5Title? = null

    override val countryCode: String get() = SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())

    override val language: String get() = LanguageHelper.getAppLangTag(AppContextHolder.getContext())

    override val pluginConfigs: MutableList<H5PluginConfig>? = null

    override fun getConfig() = ThemeStyle()

    override fun getHandler(): WebLauncher = this

    override fun openUrl(activity: Activity, url: String) {
        QvFeedbackHybridApp.instance.openPage(activity, url)
    }

    override fun getUserId(): String? = PreferenceUtils.getString("device_id", "")

    override fun uploadFile(filePath: String, fileName: String, fileUploadListener: UploadListener) {
        QvFeedbackFileUploader.instance.upload(filePath, fileName, fileUploadListener)
    }

    /** The app keeps no draft files for feedback. */
    override fun getDraftFiles(): MutableList<DraftFileInfo> = mutableListOf()

    override fun openFeedbackDetail(mContext: Context) = start(mContext, FeedbackDetailAct::class.java)

    override fun openFaq(context: Context) = start(context, UserFaqAct::class.java)

    override fun setNeedCheckNewFlag(needCheckNewFlag: Boolean) {
        this.needCheckNewFlag = needCheckNewFlag
    }

    override fun onEvent(eventId: String, map: HashMap<String, String>?) {
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), eventId, map ?: HashMap())
    }

    private fun start(context: Context, page: Class<out Activity>) {
        val intent = Intent(context, page)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
