package com.selterel.garvotia.template

import com.selterel.garvotia.module.service.RecommendService
import template.TemplateReportHelper

/**
 * The program's RecommendService: a user action on a template goes to the recommender's action
 * report as TemplateReportHelper sends it (the category as the package, the page type of the page
 * shown).
 */
class RecommendServiceImpl : RecommendService {

    override fun postActionReport(action: String, ttid: String?, categoryId: String?, traceId: String?) {
        TemplateReportHelper.reportAction(action, ttid, categoryId, traceId)
    }

    override fun onRelease() {
    }
}
