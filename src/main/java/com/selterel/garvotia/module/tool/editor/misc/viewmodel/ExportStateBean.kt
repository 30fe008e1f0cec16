/*
 * Immutable pair of an export stage and an integer error code, read through the two getters.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel

data class ExportStateBean(
    private val state: ExportState,
    private val errCode: Int
) {

    public fun getExportState(): ExportState {
        return this.state
    }

    public fun getErrorCode(): Int {
        return this.errCode
    }
}
