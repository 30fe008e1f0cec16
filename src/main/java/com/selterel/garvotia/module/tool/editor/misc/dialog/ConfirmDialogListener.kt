/*
 * Callbacks a confirm dialog reports: positive, negative and dismissal.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

interface ConfirmDialogListener {
    /**
     * 点击确定
     */
    fun onPositive()

    /**
     * 点击取消
     */
    fun onNegative()

    /**
     * 关闭弹窗
     */
    fun onDismiss()
}
