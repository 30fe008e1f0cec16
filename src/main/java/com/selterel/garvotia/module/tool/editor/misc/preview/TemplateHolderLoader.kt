/*
 * Reads a template's cached row by ttid from the Room database, then switches to Main to update
 * the view holder. A missing row skips the update, and any exception is swallowed.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadHolderTemplate(
    vidTemplate: VidTemplate,
    viewHolder: TemplateWheelAdapter.TemplateViewHolder
) {
    try {
        // The query runs on the caller's dispatcher, so callers should launch this off the main
        // thread.
        val templateInfo = TemplateDatabase.getDatabase().templateDao.query(vidTemplate.ttid)
        withContext(Dispatchers.Main) {
            templateInfo?.let { viewHolder.updateHolderData(it) }
        }
    } catch (e: Exception) {
        // 查询或刷新失败时忽略
    }
}
