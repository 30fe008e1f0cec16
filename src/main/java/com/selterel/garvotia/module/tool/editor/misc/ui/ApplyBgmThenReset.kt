/*
 * Applies background music over the default range, waits 100 ms, then resets music state on the
 * main thread.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun TemplateVVCEditorFragment.applyBgmThenReset(item: MediaItem, panel: Panel) {
    // The end is start plus length, so start 2000 and length 5000 give an end of 7000.
    applyBGM(item, defMusicStart, defMusicLength + defMusicStart)
    // 应用背景音乐后稍等片刻，再在主线程重置状态
    delay(100)
    withContext(Dispatchers.Main) {
        resetMusic(panel)
    }
}
