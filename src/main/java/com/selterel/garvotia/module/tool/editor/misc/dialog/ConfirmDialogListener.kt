/*
 * Callbacks of the photo options popup: cancel, replace the picture, crop it, adjust it.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

interface ConfirmDialogListener {
    /**
     * 点击取消
     */
    fun onCancel()

    /**
     * 替换图片
     */
    fun onReplace()

    /**
     * 裁剪图片
     */
    fun onCrop()

    /**
     * 调整图片; only some callers offer it.
     */
    fun onAdjust() {}
}
