/*
 * Waits ten milliseconds, then pauses the player if the manager and player exist.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import kotlinx.coroutines.delay

suspend fun TemplateVVCEditorFragment.pauseAfterDelay() {
    delay(10)
    vvcProjectManager?.vvcPlayerAPI?.pause()
}
