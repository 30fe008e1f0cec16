package app.template

import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * 判断模板是否在 h5 模板ID列表内
 */
fun VidTemplate.isInTemplateCache(): Boolean {
    // Checks only the templateIds list, not the lazily loaded config.
    return H5TemplateConfigHolder?.templateIds?.contains(this.ttid) == true
}
