/*
 * Whenever the flow emits, ignoring the value, opens the pay screen with the download_dialog
 * source and the current template's ttid. Its callback redraws the adapter only if the pay service
 * reports Pro. Nothing happens while payService is null.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import kotlinx.coroutines.flow.FlowCollector

class ProPayCollector(
    private val activity: TemplateWheelActivity,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.payService?.startPayActivity(
            activity,
            "download_dialog",
            activity.currentTemplate?.getTtid(),
        ) { activity.refreshAdapterIfPro() }
    }

    private fun TemplateWheelActivity.refreshAdapterIfPro() {
        payService?.isPro?.takeIf { it }?.let { adapter?.notifyDataSetChanged() }
    }
}
