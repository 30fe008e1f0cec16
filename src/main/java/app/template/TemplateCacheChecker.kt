package app.template

import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache

/**
 * Whether a template is one the app's template lists have already shown: its ttid is among the
 * ttids TemplateCache has seen in any category.
 */
object TemplateCacheChecker {

    @JvmStatic
    fun isInTemplateCache(template: VidTemplate?): Boolean {
        val ttid = template?.ttid
        if (ttid.isNullOrEmpty()) {
            return false
        }
        return TemplateCache.categoryIds.values.any { it.contains(ttid) }
    }
}
