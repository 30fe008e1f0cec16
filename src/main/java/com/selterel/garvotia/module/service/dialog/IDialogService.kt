/*
 * Declares the dialog service contract: methods that show rating, update, reward, unite-app,
 * community and interest dialogs, plus the callback interfaces those dialogs report through.
 * UnitiAppDialogConfig carries the settings for one unite-app dialog and is built by chaining its
 * setters, each of which returns the same instance. The companion object holds constant key
 * strings.
 */
package com.selterel.garvotia.module.service.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import annotations.ViewIdRef
import com.dordeno.vivashow.router.IBaseKeepProguardService
import com.selterel.garvotia.module.service.update.UpdateVersionResponse

interface IDialogService : IBaseKeepProguardService {

    /**
     * This overload and the next take the same arguments, except that this one also takes a
     * DialogCallback, which may be null.
     */
    fun showRateDialog(context: Context?, callback: DialogCallback?, isForcShow: Boolean, from: String?)
    fun showRateDialog(context: Context?, isForcShow: Boolean, from: String?)
    fun showUpdateDialog(context: Context?, info: UpdateVersionResponse?)
    fun showUpdateDialog(context: Context?, info: UpdateVersionResponse?, callback: DialogCallback?)
    fun showRewardDialog(context: Context?, onAfterCallback: OnAfterCallback?)
    fun showUniteDialog(context: Context?, itemId: Int, configs: UnitiAppDialogConfig?, callback: DialogCallback?)
    fun showCommunitySelectDialog(context: Context?, cancelEnable: Boolean, callback: DialogCallback?)

    /**
     * Unlike the other show methods, this one requires a non-null DialogCallback.
     */
    fun showInterestSelectDialog(context: Context?, cancelEnable: Boolean, callback: DialogCallback)

    fun callOnDestroy()

    interface OnAfterCallback {
        fun onAfter()
    }

    /**
     * 展示对话框
     */
    interface DialogCallback {

        /**
         * 点击Ok/确定按钮
         */
        fun onConfirm()

        /**
         * Receives the DialogInterface being dismissed, which may be null.
         */
        fun onDismiss(dialog: DialogInterface?)

        /**
         * Receives the shown DialogInterface; implementations must handle a null argument.
         */
        fun onShow(dialog: DialogInterface?)

    }

    /**
     * 全局控制 uniteApp 插屏全局控制接口
     */
    interface UintiClickListener {
        /**
         * 处理 按钮点击 接口
         */
        fun onClickNext(): Boolean

        /**
         * 点击 关闭图标
         */
        fun onClose(): Boolean
    }

    class UnitiAppDialogConfig {

        /**
         **  弹窗展示次数 限制, 从 0 开始
         **/
        @ViewIdRef
        @JvmField
        var displayCount: Int = 0

        /**
         *  描述 文案
         */
        @ViewIdRef
        @JvmField
        var dialogDesc: String = ""

        /**
         * 按钮 描述文案
         */
        @ViewIdRef
        @JvmField
        var btnDesc: String = ""

        /**
         *  弹窗背景资源
         */
        @ViewIdRef
        @JvmField
        var backgroudResId: Int = -1

        /**
         * Bitmap background, null by default, alongside the resource id default of -1 and the
         * empty URL default.
         */
        @ViewIdRef
        @JvmField
        var backgroundBitmapDrawable: BitmapDrawable? = null

        /**
         * 弹窗 id
         */
        @ViewIdRef
        @JvmField
        var dialogId: Int = 0

        /**
         * 后台 配置下发 id
         */
        @ViewIdRef
        @JvmField
        var configId: Long = 0L

        /**
         * 弹窗背景 url
         */
        @ViewIdRef
        @JvmField
        var backgroudResUrl : String = ""


        /**
         * uniteapp回调接口
         */
        @ViewIdRef
        @JvmField
        var listener: UintiClickListener? = null

        /**
         * Each setter writes its field and returns this, so calls can be chained.
         */
        fun setDialogId(id: Int): UnitiAppDialogConfig {
            dialogId = id
            return this
        }

        fun setConfigId(configId: Long): UnitiAppDialogConfig{
            this.configId = configId
            return this
        }

        fun setBackgourdResId(resId: Int): UnitiAppDialogConfig {
            backgroudResId = resId
            return this
        }

        /**
         * A null url leaves the current value in place (empty by default) and still returns this,
         * so the chain continues.
         */
        fun setBackgroudResUrl(url: String?): UnitiAppDialogConfig {
            url ?: return this
            backgroudResUrl = url
            return this
        }

        fun setBackgroundDrawable(drawable: BitmapDrawable?): UnitiAppDialogConfig {
            backgroundBitmapDrawable = drawable
            return this
        }

        /**
         * 设置展示次数
         */
        fun setDisplayCount(count: Int): UnitiAppDialogConfig {
            // No range check is made; any Int, including a negative one, is stored as given.
            displayCount = count
            return this
        }

        /**
         * Passing null clears a previously set listener.
         */
        fun setListener(listener: UintiClickListener?): UnitiAppDialogConfig {
            this.listener = listener
            return this
        }

        fun setDialogDesc(desc: String): UnitiAppDialogConfig {
            dialogDesc = desc
            return this
        }

        fun setBtnDesc(btnDesc: String): UnitiAppDialogConfig {
            this.btnDesc = btnDesc
            return this
        }
    }

    /**
     * Compile-time constants are inlined where they are used, so a changed value takes effect only
     * once every user is recompiled.
     */
    companion object {
        const val SP_LAST_RATE_POP_TIME = "SPKEY_LAST_RATE_POP_TIME"
        const val SP_WHATS_APP_DIALOG_SHOW = "SPKEY_WAHTS_APP_DIALOG_SHOW"
        const val SP_UNITE_DIALOG_ID : String = "SP_KEY_UNITE_DIALOG_ID"
        const val SP_UNITE_DIALOG_SHOW_COUNT : String = "SP_UNITE_DIALOG_SHOW_COUNT"
        const val SP_UNITE_DIALOG_SHOW_TIME : String = "SP_UNITE_DIALOG_SHOW_TIME"
    }
}
