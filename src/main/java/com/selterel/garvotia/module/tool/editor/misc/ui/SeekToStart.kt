/*
 * Seeks the player to position zero, passing false, if a player exists.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

suspend fun TemplateVVCEditorFragment.seekToStart() {
    vvcProjectManager?.vvcPlayerAPI?.seek(0, false)
}
