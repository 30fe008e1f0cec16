/*
 * Replaces one entry in TemplateAdapter's items with a new TemplateModel that wraps the given
 * template and a fresh AppModelConfig, then redraws only that position.
 */
package com.dordeno.vivashow.home.adapter

import app.feed.model.TemplateModel
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.model.AppModelConfig

fun TemplateAdapter.updateTemplateItem(adapterPos: Int, curTemplate: VidTemplate) {
    items[adapterPos] = TemplateModel(
        0,
        curTemplate, AppModelConfig()
    )
    notifyItemChanged(adapterPos)
}
