package com.selterel.garvotia.module.tool.editor.misc.preview

import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import templatedb.LikedTemplate

/**
 * Runs off the main thread after a template page is bound: shows whether the template is liked.
 */
class TemplateWheelAdapterSetHolderDataJob(
    private val vidTemplate: VidTemplate,
    private val viewHolder: TemplateWheelAdapter.TemplateViewHolder,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadHolderTemplate(vidTemplate, viewHolder)
    }
}

/**
 * Toggles the liked state of a template: a liked template is removed from the liked table,
 * another one stored in it. The page shows the new state and the adapter's listener is told.
 */
class TemplateWheelAdapterDealLikeJob(
    private val item: VidTemplate,
    private val holder: TemplateWheelAdapter.TemplateViewHolder,
    private val adapter: TemplateWheelAdapter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val database = TemplateDatabase.getDatabase()
        val liked = database.templateDao.query(item.ttid)
        if (liked != null) {
            database.openHelper.writableDatabase.delete("liked_template", "ttid = ?", arrayOf<Any?>(item.ttid))
        } else if (!item.ttid.isNullOrEmpty()) {
            database.templateDao.insert(LikedTemplate(item.ttid, item, item.publishtime.toString(), System.currentTimeMillis()))
        } else {
            return
        }
        withContext(Dispatchers.Main) {
            holder.likeButton.setImageResource(
                if (liked == null) R.drawable.mast_general_liked_default_40 else R.drawable.mast_general_like_default_40
            )
            adapter.clickListener?.onTemplateLikeChanged(item)
        }
    }
}
