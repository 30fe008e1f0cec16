/*
 * Reports template analytics events. trackTemplateDetailed builds an ordered map from a template's
 * fields, lets the caller add or change entries, then sends the map through AnalyticsHelper with
 * the app context. trackEvent takes the same path, starting from an empty map. Setting disabled to
 * true also resets forceReport.
 */
package app.template

import appcontext.AppContextHolder
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * 模板事件上报工具
 * 用于上报模板相关的统计事件
 */
object TemplateEventTracker {
    private var disabled: Boolean = false
    private var forceReport:Boolean = false
    fun isDisabled(): Boolean {
        return disabled
    }
    @JvmStatic
    fun isForceReport(): Boolean {
        return forceReport
    }

    @JvmStatic
    fun setForceReport(forceReport: Boolean) {
        this.forceReport = forceReport
    }
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
        if (disabled) {
            setForceReport(false)
        }
    }
    @JvmStatic
    @JvmOverloads
    fun trackTemplateDetailed(
        template: VidTemplate?,
        eventName: String,
        applyValues: ((HashMap<String, String>) -> Unit)? = null,
    ) {
        // A null template still sends the event, starting from an empty map.
        val valueMap = template?.let {
            linkedMapOf(
                Pair("template_type", it.typeName),
                Pair("template_subtype", it.subtype),
                Pair("template_name", it.title),
                Pair("template_id", it.ttid),
                Pair("traceId", it.traceId),
                Pair("cloud2funny", if (it.isCloud2Funny) "yes" else "no"),
                Pair("adjusted", if (it.isNeedCustomAdjust) "yes" else "no"),
                Pair("category_id", it.templateCategoryId),
                Pair("category_name", it.templateCategoryName),
                Pair("cache", it.isCurrentCacheData.toString()),
                Pair("pushId",BaseApp.getAppTag()),
            ).apply {
                // pos is added only when it is 0 or greater, so a pos of -1 leaves the key out.
                // When added, it comes after the fixed keys.
                if (it.pos >= 0) {
                    put("pos", it.pos.toString())
                }
            }
        } ?: linkedMapOf()
        // applyValues runs after the template fields are filled in, so it can overwrite any of
        // them, such as template_id, before the event is sent.
        applyValues?.invoke(valueMap)
        AnalyticsHelper.getInstance()
            .onKVEvent(AppContextHolder.getContext(), eventName, valueMap)
    }

    fun trackEvent(
        eventName: String,
        applyValues: ((HashMap<String, String>) -> Unit)? = null,
    ) {
        trackTemplateDetailed(null, eventName, applyValues)
    }
}
