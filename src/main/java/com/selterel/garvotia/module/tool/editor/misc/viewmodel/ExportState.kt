/*
 * Stages an export can report: started, completed or failed.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel

enum class ExportState {
    Start,
    Complete,
    Fail
}
