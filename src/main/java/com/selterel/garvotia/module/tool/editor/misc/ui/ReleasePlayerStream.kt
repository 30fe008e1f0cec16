/*
 * Releases the player stream, passing false, if the manager and player exist.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

suspend fun TemplateVVCEditorFragment.releasePlayerStream() {
    vvcProjectManager?.vvcPlayerAPI?.releasePlayerStream(false)
}
