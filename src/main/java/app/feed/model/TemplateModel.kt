/*
 * Bundles a view type id with an optional template, banner config and native ad model (null by
 * default), each exposed through a getter.
 */
package app.feed.model

import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.model.AppModelConfig

data class TemplateModel(
    val viewType: Int,
    val template: VidTemplate?,
    val bannerData: AppModelConfig?,
    val nativeModel: NativeModel? = null
) {

    fun getBanner() = bannerData

    fun getNative() = nativeModel

    fun getVidTemplate() = template

    fun getViewTypeId() = viewType
}
