/*
 * Pauses playback, and does nothing when the project manager or player API is null.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

/**
 * 暂停播放器
 */
fun TemplateVVCEditorFragment.pausePlayer() {
    vvcProjectManager?.vvcPlayerAPI?.pause()
}
