package listener

import com.lorlavia.mobile.tools.service.template.VidTemplate

/** What a template list reports to its page: a tap on a template, and a template bound on screen. */
interface TemplateActionListener {
    fun onTemplateClick(template: VidTemplate, position: Int)
    fun onTemplateShown(template: VidTemplate)
}
