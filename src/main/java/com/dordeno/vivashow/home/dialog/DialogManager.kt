/*
 * Lets only one dialog be visible at a time across the rating, update, community, interest and
 * unified-app dialogs, using one companion-level hasDialogShow flag that is shared by every
 * DialogManager instance. Every show method returns early while the flag is set, and each one that
 * actually displays a dialog sets the flag after show(); each dialog's dismiss listener clears it
 * again. After showing, bindLifeCycle hooks a FragmentActivity's lifecycle so that ON_DESTROY runs
 * callOnDestroy, which dismisses and drops every held dialog and resets the flag. The rating and
 * unified-app dialogs are also throttled by timestamps and counters kept in PreferenceUtils.
 */
package com.dordeno.vivashow.home.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.ContextThemeWrapper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.dordeno.vivashow.config.RatingConfig
import com.dordeno.vivashow.utils.DateUtils2
import com.lorlavia.lib.annotation.LeafType
import com.selterel.garvotia.module.service.dialog.IDialogService
import com.selterel.garvotia.module.service.update.UpdateVersionResponse

import router.Branch
import router.ServiceRoute

import app.util.PreferenceUtils

import config.ConfigCenter

/**
 * 管理同时只能显示一个对话框
 */
@ServiceRoute(branch = Branch(name = "com.dordeno.vivashow.home.RouterMapHome"), leafType = LeafType.SERVICE)
class DialogManager : IDialogService {

    /**
     * Kept between calls so showRateDialog can reuse the same dialog when the context still
     * matches.
     */
    private var rateDialog: RatingDialog? = null
    private var updateDialog: UpdateDialog? = null
    /**
     * The info the current updateDialog was built from; it is compared with equals to decide
     * whether that dialog can be reused.
     */
    private var updateInfo: UpdateVersionResponse? = null
    private var communitySelectDialog: CommunitySelectDialog? = null
    private var interestSelectDialog: InterestSelectDialog? = null
    private var uniteAppDialog: UnitiAppDialog? = null
    private var needDismissUniteDialog = true

    companion object {
        private const val TAG = "DialogManager"
        /**
         * Companion-level, so one dialog shown through any instance blocks the show methods of all
         * instances.
         */
        private var hasDialogShow = false

        /**
         * 社区兴趣标签选择弹框消失回调
         */
        @JvmStatic
        fun onCommunitySelectDismiss(dialog: DialogInterface?) {
            // Only clears the shared flag; no DialogCallback is invoked on this path.
            hasDialogShow = false
        }
    }

    /**
     * Each held dialog is dismissed only if showing, then set to null so the next show call builds
     * a new one. An IllegalArgumentException from a dismiss ends the sequence, so dialogs checked
     * after it keep their references, but the finally block still clears the flag.
     */
    override fun callOnDestroy() {
        try {
            if (rateDialog != null) {
                if (rateDialog!!.isShowing) {
                    rateDialog!!.dismiss()
                }
                rateDialog = null
            }
            if (updateDialog != null) {
                if (updateDialog!!.isShowing) {
                    updateDialog!!.dismiss()
                }
                updateDialog = null
            }
            if (communitySelectDialog != null) {
                if (communitySelectDialog!!.isShowing) {
                    communitySelectDialog!!.dismiss()
                }
                communitySelectDialog = null
            }
            if (interestSelectDialog != null) {
                if (interestSelectDialog!!.isShowing) {
                    interestSelectDialog!!.dismiss()
                }
                interestSelectDialog = null
            }
            if (uniteAppDialog != null) {
                if (uniteAppDialog!!.isShowing) {
                    uniteAppDialog!!.dismiss()
                }
                uniteAppDialog = null
            }
        } catch (e: IllegalArgumentException) {
            e.localizedMessage
        } finally {
            // Cleared even when no dialog was held, so a destroyed activity never leaves
            // later dialogs blocked.
            hasDialogShow = false
        }
    }

    /**
     * Public, so code outside the show methods can also mark a dialog as shown or hidden.
     */
    fun setDialogShow(isDialogShow: Boolean) {
        hasDialogShow = isDialogShow
    }

    override fun onRelease() {

    }

    override fun showCommunitySelectDialog(
        context: Context?,
        canCancel: Boolean,
        callback: IDialogService.DialogCallback?
    ) {
        // && binds tighter than ||, so the isFinishing check applies only when the context is an
        // Activity.
        if (hasDialogShow || context == null || context is Activity && context.isFinishing) {
            return
        }
        // A new dialog is built on every call; any earlier instance in the field is replaced.
        communitySelectDialog = CommunitySelectDialog(context, canCancel, callback)
        communitySelectDialog!!.setOnDismissListener { dialog -> onCommunitySelectDismiss(dialog) }
        communitySelectDialog!!.show()
        setDialogShow(true)
        bindLifeCycle(context)
    }

    override fun showInterestSelectDialog(
        context: Context?,
        canCancel: Boolean,
        callback: IDialogService.DialogCallback
    ) {
        if (hasDialogShow || context == null || (context is Activity && context.isFinishing)) {
            return
        }
        // The dismiss listener reads confirmed at dismiss time: onConfirm when it is true,
        // otherwise onDismiss(null). The flag is cleared before either callback runs.
        interestSelectDialog = InterestSelectDialog(context, canCancel, callback)
        interestSelectDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                setDialogShow(false)
                if (interestSelectDialog != null && interestSelectDialog!!.confirmed) {
                    callback.onConfirm()
                } else {
                    callback.onDismiss(null)
                }
            }
        })
        interestSelectDialog!!.show()
        setDialogShow(true)
        bindLifeCycle(context)
    }

    /**
     * Displays nothing itself: the callback runs only while no other dialog is showing.
     */
    override fun showRewardDialog(context: Context?, callback: IDialogService.OnAfterCallback?) {
        if (hasDialogShow) {
            return
        }
        if (null != callback) {
            callback.onAfter()
        }
    }

    override fun showRateDialog(context: Context?, forceShow: Boolean, from: String?) {
        showRateDialog(context, null, forceShow, from);
    }

    override fun showUpdateDialog(context: Context?, info: UpdateVersionResponse?) {
        showUpdateDialog(context, info, null);
    }

    override fun showRateDialog(
        context: Context?,
        callback: IDialogService.DialogCallback?,
        forceShow: Boolean,
        from: String?
    ) {
        if (hasDialogShow || context is Activity && context.isFinishing) {
            return
        }
        //上次弹窗时间
        val currentTimeMillis = System.currentTimeMillis()
        // A missing stored time reads as 0, so the elapsed time equals the current epoch time.
        val lastTime = PreferenceUtils.getLong("SPKEY_LAST_RATE_POP_TIME", 0L)
        //时间间隔
        val howLongIsTooLong = RatingConfig.getRemoteValue().dayStep * 86400
        val timeToShow = currentTimeMillis - lastTime >= howLongIsTooLong * 1000L
        if (!timeToShow && !forceShow) {
            return
        }


        // An existing dialog is reused if its context equals the new one, or if its context is a
        // ContextThemeWrapper whose baseContext equals it. Example: a dialog built from a themed
        // wrapper around activity A is reused for A. If it is reused and already showing, the
        // method returns without updating the timestamp or the callback.
        var needCreate = rateDialog == null
        rateDialog?.run {
            if (this.context != context) {
                //此CTX背后真正的CTX。
                var mayBaseCTX = (this.context as? ContextThemeWrapper)?.baseContext
                needCreate = (this.context !is ContextThemeWrapper || mayBaseCTX != context)
            }
            if (!needCreate && isShowing) {
                return
            }
        }

        if (needCreate) {
            // TextUtils.isEmpty is true for both null and "", and either case falls back to the
            // app's package name.
            var marketId =
                ConfigCenter.getInstance().getString("RELEASE_MARKET_APP_ID_V_2_0")
            if (TextUtils.isEmpty(marketId)) {
                marketId = context!!.packageName
            }
            rateDialog = RatingDialog(context!!, this, marketId, from)
        }
        // The listener is set again on every call, so the latest callback replaces the earlier one
        // even on a reused dialog. The callback runs before the flag is cleared, so a show call
        // made from inside it returns early.
        rateDialog!!.setOnDismissListener { dialog ->
            callback?.onDismiss(dialog)
            setDialogShow(false)
        }
        // Saved before show and also on forced shows, so a forced show restarts the interval.
        PreferenceUtils.putLong("SPKEY_LAST_RATE_POP_TIME", currentTimeMillis)
        rateDialog!!.show()
        setDialogShow(true)
        callback?.onShow(rateDialog)
        bindLifeCycle(context)
    }

    override fun showUpdateDialog(
        context: Context?,
        info: UpdateVersionResponse?, callback: IDialogService.DialogCallback?
    ) {
        if (hasDialogShow) {
            return
        }
        if (info == null) {
            return
        }
        var needCreate = true
        // The update dialog is reused only for the exact same context and version info.
        if (updateDialog != null && context == updateDialog!!.context && info == updateInfo) {
            needCreate = false
        }
        if (needCreate) {
            var marketId =
                ConfigCenter.getInstance().getString("RELEASE_MARKET_APP_ID_V_2_0")
            if (TextUtils.isEmpty(marketId)) {
                marketId = context!!.packageName
            }
            updateDialog = UpdateDialog(context!!, marketId, info)
            updateInfo = info
        }
        // Here the flag is cleared before the callback, so the callback can open another dialog
        // right away.
        updateDialog!!.setOnDismissListener { dialog ->
            setDialogShow(false)
            callback?.onDismiss(dialog)
        }
        updateDialog!!.show()
        setDialogShow(true)
        callback?.onShow(updateDialog)
        bindLifeCycle(context!!)
    }

    override fun showUniteDialog(
        context: Context?,
        dialogId: Int,
        config: IDialogService.UnitiAppDialogConfig?,
        callback: IDialogService.DialogCallback?
    ) {
        // Each refusal path calls onDismiss(null), so the caller learns the dialog will not
        // appear.
        if (hasDialogShow) {
            callback?.onDismiss(null)
            return
        }
        if (context == null || context is Activity && context.isFinishing) {
            callback?.onDismiss(null)
            return
        }
        // The day check uses a single key for every config, so at most one unified dialog shows
        // per day. The count below is kept per configId.
        if (DateUtils2.isToday(PreferenceUtils.getLong("SP_UNITE_DIALOG_SHOW_TIME", 0))) {
            callback?.onDismiss(null)
            return
        }
        val count = PreferenceUtils.getInt(
            "SP_UNITE_DIALOG_SHOW_COUNT" + config!!.configId,
            0
        )
        // Example: with displayCount 3 and a stored count of 3, the dialog is refused.
        if (count >= config.displayCount) {
            callback?.onDismiss(null)
            return
        }
        uniteAppDialog = UnitiAppDialog(context, config)
        uniteAppDialog!!.setOnDismissListener { dialog: DialogInterface? ->
            setDialogShow(false)
            needDismissUniteDialog = true
            callback?.onDismiss(null)
        }
        uniteAppDialog!!.show()
        // False from show until the dismiss listener sets it back to true.
        needDismissUniteDialog = false
        // The time and count are written only after show(), so refused calls do not use up the
        // daily slot or the count.
        PreferenceUtils.putLong(
            "SP_UNITE_DIALOG_SHOW_TIME",
            System.currentTimeMillis()
        )
        PreferenceUtils.putInt(
            "SP_UNITE_DIALOG_SHOW_COUNT" + config.configId,
            count + 1
        )
        setDialogShow(true)
        bindLifeCycle(context)
    }

    /**
     * Only a FragmentActivity gets the observer, so other contexts are not cleaned up on destroy.
     * Adding the same observer instance again to the same lifecycle has no effect in
     * LifecycleRegistry.
     */
    private fun bindLifeCycle(context: Context?) {
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(mObserver)
        }
    }

    /**
     * One observer is shared by every activity it is bound to. On ON_DESTROY it removes itself
     * from that lifecycle, and callOnDestroy then dismisses all held dialogs, including ones shown
     * on other activities.
     */
    private val mObserver: LifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                callOnDestroy()
            }
        }
    }
}
