/*
 * Records a reset, clears the clear-music flag, reports the operations, sets the panel's music id
 * to -1 and hides loading.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import loading.LoadingManager

/**
 * 记录重置操作并恢复音乐面板状态
 */
fun TemplateVVCEditorFragment.resetMusic(panel: Panel) {
    operation.add("reset")
    isClearMusic = false
    reportMusicOperator()
    (panel as MusicPanel).musicId = -1L
    LoadingManager.dismissLoadingDialog()
}
