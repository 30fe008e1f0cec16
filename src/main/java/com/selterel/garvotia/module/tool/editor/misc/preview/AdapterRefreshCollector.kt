/*
 * Redraws the activity's whole adapter on every emitted pair, ignoring the pair's values, and
 * swallows any exception the refresh throws.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import kotlinx.coroutines.flow.FlowCollector

class AdapterRefreshCollector(
    private val activity: TemplateWheelActivity,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        runCatching {
            activity.adapter?.notifyDataSetChanged()
        }
    }
}
