/*
 * A floating card that shows how a template export ended, with a thumbnail, a message and two
 * buttons. showExportResult has to run first: it animates the card in, picks the texts from the
 * result type and the template subtype, and stores the template fields that the click handlers and
 * the cloud dialog read later, including the lateinit activity. Depending on the stored
 * dialogType, button taps either update or delete the template's database row through TemplateDao
 * and notify an optional TemplateExportListener. show opens a cloud-export dialog whose retry and
 * delete callbacks act on the same row, and most steps also log user-behaviour events.
 */
package com.dordeno.vivashow.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.anythink.basead.exoplayer.d.q
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.eventbus.EventBus
import com.dordeno.vivashow.eventbus.TemplateMakeEvent
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.TemplateListType
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.selterel.garvotia.module.service.model.TemplateAlbumVideoModel
import dao.TemplateDao
import app.glide.GlideUtils
import app.util.DensityUtils

/**
 * Two separate codes are kept: type picks the texts (TYPE_SUCCESS or TYPE_FAIL), while dialogType
 * picks what the buttons do, with 0 meaning the later/play path.
 */
class TemplateExportTip : FrameLayout {

    constructor(context: Context) : super(context) {
        initViews()
    }

    private lateinit var container: CardView
    private lateinit var exportTipText: TextView
    private lateinit var thumbView: ImageView
    private lateinit var cancelBtn: TextView
    private lateinit var confirmBtn: TextView
    private lateinit var activity: FragmentActivity
    /**
     * Database id of the template row that the cancel, play, retry and delete actions work on; it
     * stays 0 until showExportResult sets it.
     */
    private var entityId = 0L
    var type = 0
    private var dialogType = 0
    private var dialogMsg: String = ""
    private var templateCode: String = ""
    private var templateTitle: String = ""
    private var tcId: String = ""
    private var subType: String = ""
    private val templateDao = TemplateDao()

    interface TemplateExportListener {
        fun onPlay()
        fun onLater()
    }

    private var exportListener: TemplateExportListener? = null

    fun getTemplateExportListener(): TemplateExportListener? = exportListener

    fun setTemplateExportListener(listener: TemplateExportListener?) {
        exportListener = listener
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.module_home_template_export_tip_layout, this, true)
        container = findViewById(R.id.cv_export_tip_container)
        exportTipText = findViewById(R.id.tv_export_tip)
        thumbView = findViewById(R.id.iv_thumb_upload_success)
        cancelBtn = findViewById(R.id.btn_cancel)
        confirmBtn = findViewById(R.id.btn_confirm)
        // When dialogType is 0, the left button means "later": it logs the choice, tells the
        // listener and hides the card. For any other dialogType it deletes the stored template row
        // if it exists, then hides the card without notifying the listener.
        cancelBtn.setOnClickListener {
            if (dialogType == 0) {
                trackResult("later")
                exportListener?.onLater()
                hide()
            } else {
                // 删除模版
                val data = templateDao.queryById(entityId)
                if (null != data) {
                    templateDao.delete(data)
                }
                hide()
            }
        }
        // Tapping the thumbnail does the same thing as the confirm button.
        thumbView.setOnClickListener { playTemplate() }
        confirmBtn.setOnClickListener { playTemplate() }
        clipChildren = false
    }

    /**
     * Reflects only the card's visibility; the cloud dialog opened by show is not counted.
     */
    fun isShowing() = container.visibility == VISIBLE

    fun hide() {
        // A card that is already hidden returns at once, so repeated hide calls don't replay the
        // exit animation.
        if (container.visibility != VISIBLE) {
            return
        }
        val animation = AnimationUtils.loadAnimation(context, R.anim.upload_pop_exit)
        container.startAnimation(animation)
        container.visibility = GONE
    }

    /**
     * Logs "play" on every call. On the dialogType 0 path, the template row's make flag is set to
     * 5 and saved before onPlay is called; on any other path, only the listener is called.
     */
    private fun playTemplate() {
        trackResult("play")
        if (dialogType == 0) {
            trackPlayEnter()
            var templateEntitySuccess = templateDao.queryById(entityId)
            if (null != templateEntitySuccess) {
                templateEntitySuccess.setMakeFlag(5)
                templateDao.update(templateEntitySuccess)
            }
        }
        exportListener?.onPlay()
    }

    private fun trackPlayEnter() {
        val map = HashMap<String, String>()
        map["template_id"] = templateCode
        map["template_name"] = templateTitle
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context, "Profile_Playpage_Enter_V1_0_0", map
        )
    }

    /**
     * Logs which button was chosen, "later" or "play", under the popup-operation event.
     */
    private fun trackResult(ops: String) {
        val map = q.a("result", ops)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context, "Export_Result_Popup_Operation_V1_1_4", map
        )
    }

    /**
     * The logged result comes from dialogType, not from type, so it follows the button behaviour
     * rather than the text being shown.
     */
    fun trackExposure() {
        val map = HashMap<String, String>()
        if (dialogType == 0) {
            map["result"] = "success"
        } else {
            map["result"] = "fail"
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context, "Export_Result_Popup_Exposure_V1_1_4", map
        )
    }

    /**
     * Fills the format argument in text with Photo or Gif when subType matches the subtcid of one
     * of the two cloud picture list types; any other subType, including an empty one, gives Video.
     */
    fun buildExportMessage(subType: String, text: String): String {
        var type: String
        if (TextUtils.equals(subType, TemplateListType.CloudPicTheme.subtcid.toString())) {
            type = "Photo"
        } else if (TextUtils.equals(subType, TemplateListType.CloudPicGifTheme.subtcid.toString())) {
            type = "Gif"
        } else {
            type = "Video"
        }
        return String.format(text, type)
    }


    private var cloudExportDialog: CloudExportStateDialogFragment? = null
    /**
     * The dialog fragment is created once and reused; each call attaches a fresh listener and
     * passes the current dialogType and message, so it reflects the most recent showExportResult
     * call.
     */
    fun show(fragmentManager: FragmentManager) {
        if (cloudExportDialog == null) {
            cloudExportDialog = CloudExportStateDialogFragment()
        }
        cloudExportDialog?.apply {
            setCloudOperatorListener(object : CloudExportStateDialogFragment.CloudOperatorListener {
                // Retry only acts if the row still exists: a failed-make row is deleted, a
                // TemplateMakeEvent is posted, and the editor reopens the template from the stored
                // code, tcId and subtype with the source "export_tips". It uses activity, which
                // showExportResult sets.
                override fun onRetry() {
                    val template: TemplateEntity? = templateDao.queryById(entityId)
                    if (null != template) {
                        if (TemplateAlbumVideoModel.isVideoMakeFail(template.getMakeFlag())) {
                            templateDao.deleteById(entityId)
                        }
                        EventBus.getDefault().post(TemplateMakeEvent.getInstance())
                        // The editor service is looked up twice, and the editor opens only when
                        // the service is found.
                        if (null != ModuleServiceMgr.getService(IEditorService::class.java)) {
                            ModuleServiceMgr.getService(IEditorService::class.java)
                                .openTemplateEditorFromAlbum(
                                    this@TemplateExportTip.activity,
                                    templateCode, tcId,
                                    subType, "export_tips", null
                                )
                        }
                    }
                }

                override fun onCancel() {
                }

                override fun onClose() {
                }

                // Delete removes the row only when its make flag marks a failed make, but the
                // event is posted and the card is hidden in every case.
                override fun onDelete() {
                    val template: TemplateEntity? = templateDao.queryById(entityId)
                    if (null != template) {
                        if (TemplateAlbumVideoModel
                                .isVideoMakeFail(template.getMakeFlag())
                        ) {
                            templateDao.deleteById(entityId)
                        }
                    }
                    EventBus.getDefault().post(TemplateMakeEvent.getInstance())
                    hide()
                }
            })
            setDialogMessage(dialogType, dialogMsg)
            show(fragmentManager, "CloudStateDialog")
        }
    }

    /**
     * Shows the card with an enter animation and a thumbnail with 8dp rounded corners, sets the
     * texts by type, then stores every argument for later taps and logs exposure. A type other
     * than the two constants leaves the previous texts in place.
     */
    fun showExportResult(
        activity: FragmentActivity,
        type: Int,
        thumbPath: String,
        dialogType: Int,
        dialogMsg: String,
        templateCode: String,
        templateTitle: String,
        tcId: String,
        subType: String,
        id: Long
    ) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.upload_pop_enter)
        container.visibility = VISIBLE
        container.startAnimation(animation)
        GlideUtils.loadCroppedRoundedCorners(
            thumbView, thumbPath,
            DensityUtils.dpToPx(8f),null
        )

        when (type) {
            TYPE_SUCCESS -> {
                val text: String = resources.getString(R.string.str_video_export_success2)
                exportTipText.text = buildExportMessage(subType, text)
                cancelBtn.text = activity.getString(R.string.str_later)
                // Picture and GIF results get a "check" button; every other subtype gets "play".
                if (TextUtils.equals(subType, TemplateListType.CloudPicTheme.subtcid.toString()) ||
                    TextUtils.equals(subType, TemplateListType.CloudPicGifTheme.subtcid.toString())
                ) {
                    confirmBtn.text = activity.getString(R.string.str_check)
                } else {
                    confirmBtn.text = activity.getString(R.string.str_play)
                }


            }
            TYPE_FAIL -> {
                val text: String = resources.getString(R.string.str_video_export_fail2)
                exportTipText.text = buildExportMessage(subType, text)
                cancelBtn.text = activity.getString(R.string.str_delete)
                confirmBtn.text = activity.getString(R.string.str_retry)
            }
        }
        this.dialogType = dialogType
        this.dialogMsg = dialogMsg
        this.templateCode = templateCode
        this.templateTitle = templateTitle
        this.tcId = tcId
        this.subType = subType
        entityId = id
        this.type = type
        this.activity = activity
        // Exposure is logged last, so it reads the dialogType that was just stored.
        trackExposure()
    }

    companion object {
        const val TYPE_SUCCESS = 0
        const val TYPE_FAIL = 1
    }
}
