/*
 * Gates a template preview behind three steps run in order: the editor engine must be loaded,
 * storage permission must be granted, and AI-face templates need the face agreement accepted. If
 * the engine is not ready, a loading dialog is shown and the engine state is polled on the main
 * thread until it is. The polling subscription is kept in a shared field that cancelEngineCheck
 * can dispose. Storage permission is requested through a proxy fragment attached to the activity
 * content and removed after the answer. The PreviewAction runs only at the end of the chain; a
 * denied permission or a cancelled agreement ends the chain without running it.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivashow.base.PermissionConstants
import com.dordeno.vivashow.base.PermissionRequest
import com.dordeno.vivashow.base.XYPermissionHelper
import com.dordeno.vivashow.base.XYPermissionProxyFragment
import com.dordeno.vivashow.dialog.FacePermissionDialog
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.tool.editor.misc.preview.PreviewAction
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import loading.LoadingManager
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.PreferenceUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 预览相关的逻辑封装
 */
class TemplatePreviewHelper(
    val activity: FragmentActivity,
    val template: VidTemplate
) {

    /**
     * Holds the engine polling subscription; it is set by checkEngineAndPreview and disposed
     * either on success in onEngineLoaded or by cancelEngineCheck.
     */
    private var disposable: Disposable? = null

    /**
     * Non-null only while a permission request is pending, so that removePermissionFragment knows
     * what to detach.
     */
    private var permissionFragment: XYPermissionProxyFragment? = null



    fun cancelEngineCheck() {
        disposable?.dispose()
    }


    fun checkEngineAndPreview(listener: PreviewAction) {
        val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
        // When the engine is already loaded, no loading dialog or start event is produced.
        if (editorService != null && editorService.engineLoadState) {
            ensurePermissionThenPreview(listener)
            return
        }
        trackEvent("DEV_CHECK_ENGINE_START")
        LoadingManager.showSimpleLoading(activity)
        // Ticks every 100 ms with no end of its own; each tick rechecks the engine state, and only
        // onEngineLoaded or cancelEngineCheck stops it.
        disposable =
            Observable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onEngineLoaded(listener)
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    private fun ensurePermissionThenPreview(listener: PreviewAction?) {
        val hasStoragePermission = XYPermissionHelper.hasStoragePermission(activity)
        if (hasStoragePermission) {
            showFaceAgreementIfNeeded(listener)
        } else {
            // 获取存储权限
            permissionFragment = XYPermissionProxyFragment.newInstance(
                PermissionRequest(
                    PermissionConstants.STORAGE_PERMISSIONS,
                    123,
                    "templatePreview",
                    1007
                ),
                object : XYPermissionProxyFragment.PermissionCallback {
                    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
                        showFaceAgreementIfNeeded(listener)
                        removePermissionFragment()
                    }

                    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                        removePermissionFragment()
                    }
                }
            )
            // commitNowAllowingStateLoss attaches the fragment synchronously, even if the activity
            // state has already been saved.
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, permissionFragment!!).commitNowAllowingStateLoss()
        }
    }

    private fun onEngineLoaded(listener: PreviewAction?) {
        val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
        if (editorService != null && editorService.engineLoadState) {
            trackEvent("DEV_CHECK_ENGINE_SUCCESS")
            // Polling is stopped first, so later ticks cannot repeat the success event or the
            // permission flow.
            disposable?.dispose()
            // If the activity is finishing, polling still stops, but the loading dialog is not
            // dismissed here and the preview is not attempted.
            if (!activity.isFinishing) {
                LoadingManager.dismissLoadingDialog()
                // 检查存储权限与AI协议
                ensurePermissionThenPreview(listener)
            }
        }
    }

    private fun showFaceAgreementIfNeeded(listener: PreviewAction?) {
        val aiAgreed = PreferenceUtils.getPreferences("sp_key_face_permission")
            .getBoolean("sp_key_face_permission", false)

        // The agreement flag is read fresh on each call; non-AI templates, or an earlier
        // agreement, go straight to the listener.
        if (template.isAiFace && aiAgreed.not()) {
            // show ai agreement dialog
            FacePermissionDialog(
                activity,
                object : FacePermissionDialog.AgreementListener {
                    override fun onAgree() {
                        listener?.run()
                        val hashMap = hashMapOf(
                            "template_id" to template.ttid,
                            "click" to "1"
                        )
                        UserBehaviorServiceHolder.getUserBehaviorService()
                            .onKVEvent(activity, "AI_Agreement_Click", hashMap)
                    }

                    override fun onCancel() {
                        val hashMap = hashMapOf(
                            "template_id" to template.ttid,
                            "click" to "0"
                        )
                        UserBehaviorServiceHolder.getUserBehaviorService()
                            .onKVEvent(activity, "AI_Agreement_Click", hashMap)
                    }
                }
            ).show()

            val hashMap = hashMapOf(
                "template_id" to template.ttid
            )
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(activity, "AI_Agreement_Exposure", hashMap)
        } else {
            listener?.run()
        }
    }

    private fun removePermissionFragment() {
        permissionFragment?.let {
            activity.supportFragmentManager.beginTransaction().
                    remove(it).commitNowAllowingStateLoss()
            // Clearing the field makes a second call do nothing.
            permissionFragment = null
        }
    }


    private fun trackEvent(event: String, kv: HashMap<String, String>? = null) {
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(activity, event, kv)
    }
}
