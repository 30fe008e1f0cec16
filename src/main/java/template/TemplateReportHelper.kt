/*
 * Keeps page context in static mutable fields and uses it to tag template action reports sent
 * through ITemplateService2. currentPage, source and entrance are assigned from outside. isH5,
 * getPageType and resolvePackageId read those fields at report time, so they must be set before a
 * report is built for it to carry the right page. Each report method returns silently when the
 * service lookup yields null.
 */
package template

import app.template.TemplateCacheChecker
import marker.FilePathMarker
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import logging.Logger

object TemplateReportHelper {
    @JvmStatic
    @FilePathMarker
    var currentPage: String? = null

    @JvmStatic
    @FilePathMarker
    var source: String? = null

    @JvmStatic
    @FilePathMarker
    var entrance: String? = null

    @JvmStatic
    @FilePathMarker
    fun isH5(): Boolean {
        // For example, entrance "a" with currentPage "a" gives true, while a null or empty
        // entrance gives false even when currentPage is also null.
        return !this.entrance.isNullOrEmpty() && currentPage == this.entrance
    }

    fun reportAction(action: String, ttid: String?, packageId: String?, traceId: String?) {
        // Without a ttid nothing is logged or sent.
        ttid ?: return
        Logger.d("ReportHelper", "reportAction $action, $ttid, $packageId, $traceId")
        val templateService = ModuleServiceMgr.getService(
            ITemplateService2::class.java
        ) ?: return
        // packageId may be replaced by resolvePackageId, and the page type is derived from
        // currentPage.
        templateService.postActionReport(action, ttid, resolvePackageId(packageId), traceId, getPageType())
    }


    fun reportActionWithCustomId(action: String, ttid: String?, packageId: String?, traceId: String?, customId: Int) {
        ttid ?: return
        Logger.d(
            "ReportHelper",
            "reportAction $action, $ttid, $packageId, $traceId, $customId"
        )
        val templateService = ModuleServiceMgr.getService(
            ITemplateService2::class.java
        ) ?: return
            // Unlike reportAction, packageId is passed unchanged, and customId goes where
            // reportAction passes the page type.
            templateService.postActionReport(action, ttid, packageId, traceId, customId)
    }

    /**
     * No ttid check here; the tag list is passed to the service as given.
     */
    fun reportActionTags(action: String, tagList: MutableList<String>) {
        val templateService = ModuleServiceMgr.getService(
            ITemplateService2::class.java
        ) ?: return
        templateService.postActionReport(action, tagList)
    }

    @JvmStatic
    @FilePathMarker
    fun getTemplateType(template: VidTemplate): String {
        // The H5 check runs before the cache check, so an H5 page reports "h5" even for a cached
        // template.
        if (isH5()) return "h5"
        if (TemplateCacheChecker.isInTemplateCache(template)) return "in_app"
        return "normal"
    }

    /**
     * Null and unlisted pages both map to 0, and four different pages share 5.
     */
    fun getPageType(): Int = when (currentPage) {
        null -> 0
        // 模版列表
        "template_list" -> 1
        // 模版搜索
        "template_search" -> 2
        "share_page", "pro_giftpop", "Similar", "search_hot" -> 5
        else -> 0
    }

    /**
     * template_search 搜索 -> search
     */
    fun resolvePackageId(packageId: String?): String? {
        // For example, null or "" on template_search becomes "search"; a non-empty id is returned
        // unchanged, and empty ids on other pages stay as passed.
        if (packageId.isNullOrEmpty()) {
            if (currentPage == "template_search") {
                return "search"
            }
        }
        return packageId
    }
}
