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
import com.dordeno.moblie.component.feedback.FeedbackProvider
import com.dordeno.moblie.component.feedback.WebLauncher
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct
import com.dordeno.moblie.component.feedback.detail.upload.DraftFileInfo
import com.dordeno.moblie.component.feedback.faq.UserFaqAct
import com.dordeno.moblie.component.feedback.plugin.fileuploader.QvFeedbackFileUploader
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.garvotia.module.service.h5.startHybrid
import language.LanguageHelper

/**
 * The app's side of the feedback component (FeedbackManager.init, from App): the service settings
 * built afresh on each call, the default theme, and itself as the web launcher, which opens pages in
 * the app's H5 container, uploads through QvFeedbackFileUploader and logs to the behavior service.
 */
object FeedbackProviderImpl : FeedbackProvider, WebLauncher {

    /** Whether a new-message check should also judge the read flag; set by the component. */
    @Volatile
    private var needCheckNewFlag = false

    /**
     * The fields are read under these names by the issue request (IssueDetailPresenter): nickname
     * goes as the channel, avatarUrl as the app version and limit as the app key. ready (the
     * in-app chat rather than mail) follows the app's feedback system switch.
     */
    override fun getServiceInfo(): AppSettings {
        val context = AppContextHolder.getContext()
        return AppSettings().apply {
            token = PreferenceUtils.getString("m_user_token", "")
            nickname = BuildFlags.channel
            avatarUrl = BuildConfig.VERSION_NAME
            limit = BuildFlags.productCode.toIntOrNull() ?: limit
            language = LanguageHelper.getAppLangTag(context)
            country = SimCardUtil.getCountryOrDefault(context)
            ready = AdSettings.isFeedbackSystemOpen
        }
    }

    override fun getConfig() = ThemeStyle()

    override fun getHandler(): WebLauncher = this

    override fun openUrl(activity: Activity, url: String) {
        activity.startHybrid(url) {}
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
