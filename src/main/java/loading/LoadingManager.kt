/*
 * Shows and dismisses four kinds of loading dialog through one singleton, which keeps a weak
 * reference to the most recent dialog of each kind. Each show method builds the dialog, stores its
 * reference and shows it; any exception is logged, not thrown. Only the simple loading has a
 * timer: showing it posts timeoutRunnable on the main thread, and dismissLoadingDialog clears it.
 * dismissLoadingDialog acts on the simple dialog alone, while dismissAllDialogs and
 * cancelAllDialogs act on the other three. A reference whose dialog has been collected counts as
 * not showing everywhere.
 */
package loading

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import annotations.ApiMarker
import marker.FilePathMarker
import com.dordeno.vivashow.wiget.AdLoadingDialog
import com.dordeno.vivashow.wiget.AdLoadingDialog2
import com.dordeno.vivashow.wiget.LoadingDialog
import com.dordeno.vivashow.wiget.NewAdLoadingDialog
import java.lang.ref.WeakReference
import logging.Logger

/**
 * 统一的 Loading 管理器
 * 
 * 提供四种类型的 Loading：
 * 1. Simple Loading - 简单的加载指示器（LoadingDialog）
 * 2. Ad Loading - 带广告的加载对话框（AdLoadingDialog）
 * 3. From Loading - 基于 'from' 参数的加载对话框（NewAdLoadingDialog）
 * 4. Timeout Loading - 带超时回调的加载对话框（AdLoadingDialog2）
 */
object LoadingManager {
    private const val TAG = "LoadingManager"
    
    // Simple Loading
    private var simpleDialogRef: WeakReference<LoadingDialog>? = null
    
    // Ad Loading
    private var adDialogRef: WeakReference<AdLoadingDialog>? = null
    
    // From Loading
    private var fromDialogRef: WeakReference<NewAdLoadingDialog>? = null
    
    // Timeout Loading
    private var timeoutDialogRef: WeakReference<AdLoadingDialog2>? = null
    
    /**
     * Bound to the main looper, so timeoutRunnable runs on the UI thread whichever thread showed
     * the dialog.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // 超时时间（毫秒）
    private var timeoutMillis = 25000
    
    // 超时 Runnable
    private val timeoutRunnable = Runnable {
        // Runs timeoutMillis after the latest successful simple show, unless a successful dismiss
        // removed it first.
        Logger.f(TAG, "LoadingManager Timeout Dismiss First Loading")
        // 只关闭简单 loading（与使用的 showSimpleLoading 对应）
        dismissLoadingDialog()
    }
    
    // ========== Simple Loading ==========
    
    /**
     * 显示带消息的加载对话框
     */
    @JvmStatic
    @FilePathMarker
    @ApiMarker
    fun showSimpleLoading(context: Context?, message: String? = "", cancelable: Boolean = true) {
        // A null context does nothing, and a dialog already showing is left alone: no second
        // dialog and no restarted timer.
        if (context == null) return
        
        // 如果已经在显示，不重复显示
        if (isSimpleLoadingShowing()) return
        
        try {
            val dialog = LoadingDialog(context, message, cancelable)
            // Stored before show(), so if show() throws, the reference points to an unshown dialog
            // and isSimpleLoadingShowing stays false, letting the next call retry.
            simpleDialogRef = WeakReference(dialog)
            dialog.show()
            
            // 设置超时监听
            mainHandler.removeCallbacks(timeoutRunnable)
            // Removing first keeps at most one pending timeout. With the default of 25000, the
            // dialog closes 25 s after being shown.
            mainHandler.postDelayed(timeoutRunnable, timeoutMillis.toLong())
        } catch (e: Exception) {
            Logger.f(TAG, e.message)
        }
    }
    
    /**
     * 显示超时提示加载
     */
    fun showTimeoutLoading(
        context: Context?,
        cancelable: Boolean,
        adPlace: String?,
        cancel: () -> Unit,
        onTimeout: () -> Unit
    ) {
        if (context == null) return
        
        try {
            // Overwrites any earlier reference of this kind, so an earlier dialog still on screen
            // is no longer reached by dismissAllDialogs or cancelAllDialogs. No timer is armed
            // here.
            val dialog = AdLoadingDialog2(context, cancelable, cancel, adPlace, onTimeout)
            timeoutDialogRef = WeakReference(dialog)
            dialog.show()
        } catch (e: Exception) {
            Logger.f(TAG, e.message)
        }
    }
    
    /**
     * 显示不带消息的加载对话框
     */
    @JvmStatic
    @FilePathMarker
    @ApiMarker
    fun showLoading(context: Context?) {
        showSimpleLoading(context)
    }
    
    /**
     * 显示带消息的加载对话框
     */
    @JvmStatic
    @FilePathMarker
    @ApiMarker
    fun showLoadingWithMessage(context: Context?, message: String?) {
        showSimpleLoading(context, message)
    }

    @JvmStatic
    @FilePathMarker
    fun showLoadingWithDuration(context: Context?, message: String?, duration: Int) {
        // The new value is kept for later calls. After showLoadingWithDuration(ctx, msg, 5000), a
        // plain showLoading also times out after 5000 ms. If a simple dialog is already showing,
        // its running timer is not re-armed.
        timeoutMillis = duration
        showSimpleLoading(context, message, false)
    }
    
    /**
     * 关闭加载对话框
     */
    @JvmStatic
    @FilePathMarker
    fun dismissLoadingDialog() {
        // 只关闭 Simple Loading
        simpleDialogRef?.get()?.let { dialog ->
            val activity = findActivity(dialog.context)
            // For a finishing activity, the reference is dropped without calling dismiss(). A
            // pending timeout later finds no reference and does nothing.
            if (activity != null && activity.isFinishing) {
                simpleDialogRef = null
                return
            }
            // 正常关闭对话框
            if (dialog.isShowing) {
                try {
                    dialog.dismiss()
                    // Removed only after a successful dismiss. Otherwise the timer stays posted,
                    // but the reference is already cleared when it fires, so it has no effect.
                    mainHandler.removeCallbacks(timeoutRunnable)
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        // Cleared on every path, including a collected dialog or one that was not showing.
        simpleDialogRef = null
    }

    /**
     * Helper function to find Activity from Context
     */
    fun findActivity(context: Context?): Activity? {
        if (context == null) return null
        // A ContextThemeWrapper around an Activity unwraps to that Activity. A chain ending in a
        // context that is neither an Activity nor a wrapper yields null.
        if (context is Activity) return context
        if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }
    
    /**
     * 关闭 Ad / From / Timeout 加载对话框
     */
    fun dismissAllDialogs() {
        // 关闭 Ad Dialog
        adDialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                // Each dialog has its own try, so a failure on one does not skip the others. Each
                // reference is cleared whether or not its dialog was showing.
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        adDialogRef = null
        
        // 关闭 From Dialog
        fromDialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        fromDialogRef = null
        
        // 关闭 Timeout Dialog
        timeoutDialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        timeoutDialogRef = null
    }

    /**
     * 关闭 Ad / From / Timeout 加载对话框（带回调取消）
     */
    fun cancelAllDialogs() {
        // 关闭 Ad Dialog
        adDialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                try {
                    // Same walk as dismissAllDialogs, but it calls each dialog's own
                    // dismissWithCallback or dismissAndCancel instead of dismiss(), and only on
                    // dialogs that are showing.
                    dialog.dismissWithCallback()
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        adDialogRef = null

        // 关闭 From Dialog
        fromDialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                try {
                    dialog.dismissAndCancel()
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        fromDialogRef = null

        // 关闭 Timeout Dialog
        timeoutDialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                try {
                    dialog.dismissAndCancel()
                } catch (e: Exception) {
                    Logger.f(TAG, e.message)
                }
            }
        }
        timeoutDialogRef = null
    }

    /**
     * 显示带广告的加载对话框（AdLoadingDialog）
     */
    fun showAdLoading(
        context: Context?,
        cancelable: Boolean,
        stringId: ArrayList<String>? = null,
        adPlace: String?,
        ttid: String?,
        cancel: () -> Unit
    ) {
        // stringId defaults to null, but the parameters after it do not, so a Kotlin caller who
        // omits it must pass the rest by name.
        if (context == null) return

        try {
            val dialog = AdLoadingDialog(context, cancelable, cancel, stringId, adPlace, ttid)
            adDialogRef = WeakReference(dialog)
            dialog.show()
        } catch (e: Exception) {
            Logger.f(TAG, e.message)
        }
    }

    /**
     * 显示基于 'from' 参数的加载对话框（NewAdLoadingDialog）
     */
    fun showFromLoading(
        context: Context?,
        cancelable: Boolean,
        from: String,
        adPlace: String?,
        ttid: String?,
        cancel: () -> Unit
    ) {
        if (context == null) return
        
        try {
            val dialog = NewAdLoadingDialog(context, cancelable, cancel, from, adPlace, ttid)
            fromDialogRef = WeakReference(dialog)
            dialog.show()
        } catch (e: Exception) {
            Logger.f(TAG, e.message)
        }
    }
    
    /**
     * 检查 Ad / From / Timeout 对话框是否有正在显示的
     */
    fun isAnyDialogShowing(): Boolean {
        // True if at least one of the ad, from or timeout dialogs is showing. The simple loading
        // is never counted here.
        var showing = false
        adDialogRef?.get()?.let { if (it.isShowing) showing = true }
        fromDialogRef?.get()?.let { if (it.isShowing) showing = true }
        timeoutDialogRef?.get()?.let { if (it.isShowing) showing = true }
        return showing
    }
    
    /**
     * 检查是否正在显示 Simple Loading
     */
    @JvmStatic
    @FilePathMarker
    fun isSimpleLoadingShowing(): Boolean {
        // A null reference or a collected dialog compares as not true, so both give false.
        return simpleDialogRef?.get()?.isShowing == true
    }

    @JvmStatic
    fun hideLoading() {
        // hideLoading and dismissLoading both forward here and close only the simple loading.
        dismissLoadingDialog()
    }

    @JvmStatic
    fun dismissLoading() {
        dismissLoadingDialog()
    }
}
