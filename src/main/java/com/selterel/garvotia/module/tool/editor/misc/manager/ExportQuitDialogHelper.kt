/*
 * Builds the confirmation dialog shown when leaving during an export, and reports analytics for
 * it. Callers report the first click through reportQuitClick, while reportQuitResult is private
 * and is fired only from the dialog's own buttons. Each event carries the template's type name.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import android.content.Context
import com.dordeno.vivashow.dialog.CommonDialog
import com.dordeno.vivashow.dialog.VidAlertDialog
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R

object ExportQuitDialogHelper {

    fun reportQuitClick(context: Context, template: VidTemplate?) {
        val hashMap = hashMapOf(
            "template_type" to template?.typeName
        )
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context,
            "Export_Quit_Click_V1_4_1",
            hashMap
        )
    }

    private fun reportQuitResult(context: Context, value: String, template: VidTemplate?) {
        val hashMap = hashMapOf<String, String?>(
            "result" to value
        )
        // A null template stores a null value under this key rather than leaving the key out.
        hashMap["template_type"] = template?.typeName
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context,
            "Export_Quit_Result_V1_4_1",
            hashMap
        )
    }

    /**
     * 构建后退对话框
     */
    fun showQuitExportingDialog(context: Context, listener: PhotoPanelListener, template: VidTemplate?): CommonDialog {
        val builder = VidAlertDialog.Builder()
        builder.title = context.getString(R.string.str_quit_exporting_title)
        builder.message = context.getString(R.string.str_quit_exporting_message)
        val positiveText = context.resources.getString(R.string.str_tools_back_remove_enter)
        // Confirming logs "ok" and hands control to the panel listener; unlike the cancel
        // listener, this one does not dismiss the dialog itself.
        val positiveListener = CommonDialog.OnClickListener { _ ->
            reportQuitResult(context, "ok", template)
            listener.onPanelHidden()
        }
        builder.positiveText = positiveText
        builder.positiveListener = positiveListener
        val negativeText = context.resources.getString(R.string.str_tools_back_remove_cancel)
        val negativeListener = CommonDialog.OnClickListener { vidDialogInterface ->
            reportQuitResult(context, "cancel", template)
            vidDialogInterface.dismiss()
        }
        builder.negativeText = negativeText
        builder.negativeListener = negativeListener
        // The dialog is returned without being shown, so the caller decides when to display it.
        return builder.build()
    }
}
