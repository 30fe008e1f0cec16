/*
 * Finishes a template config request by opening the template gallery whatever the outcome: error,
 * exception or success. Each path then reports the album page entry. Only a success whose config
 * data is non-empty changes the template first, setting forceCloud and cloudPreProcess to 0 before
 * the gallery receives it. Every path copies the gallery output files into a new ArrayList, or
 * passes an empty list when no params were given. The presenter's category, position, source and
 * tab fields are read when the callback fires, not when the request was made.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.app.Activity
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.TemplateConfig
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams

class TemplateConfigCallback(
    private val template: VidTemplate,
    private val galleryService: IGalleryService,
    private val activity: Activity,
    private val galleryOutParams: GalleryOutParams?,
    private val templateType: IGalleryService.TemplateType,
    private val presenter: TemplateWheelPresenterImpl
) : RetrofitCallback<TemplateConfig>() {

    override fun onError(errorCode: Int, errorMessage: String) {
        // The base error handling runs before navigation; failure still leads to the gallery so
        // the user is not blocked.
        super.onError(errorCode, errorMessage)
        galleryService.openGalleryForTemplate(
            activity,
            null,
            null,
            if (galleryOutParams == null) ArrayList() else ArrayList(galleryOutParams.files),
            template.templateImgLength,
            templateType,
            template,
            0,
            presenter.categoryId,
            presenter.categoryName,
            "preview_page",
            presenter.currentPosition,
            null,
            presenter.fromSource,
            true,
            presenter.secondTabRecord,
        )
        // The report follows the gallery call in all three paths, so each outcome counts as one
        // album page entry.
        presenter.reportAlbumPageEnter()
    }

    override fun onException(e: Throwable) {
        // This path is the same as onError, with the base exception handling first.
        super.onException(e)
        galleryService.openGalleryForTemplate(
            activity,
            null,
            null,
            if (galleryOutParams == null) ArrayList() else ArrayList(galleryOutParams.files),
            template.templateImgLength,
            templateType,
            template,
            0,
            presenter.categoryId,
            presenter.categoryName,
            "preview_page",
            presenter.currentPosition,
            null,
            presenter.fromSource,
            true,
            presenter.secondTabRecord,
        )
        presenter.reportAlbumPageEnter()
    }

    override fun onSuccess(result: TemplateConfig?) {
        result?.let {
            // A null result or empty data leaves the template's cloud flags unchanged, so the
            // gallery opens with the template's existing settings.
            if (it.data.isNotEmpty()) {
                template.forceCloud = true
                template.cloudPreProcess = 0
            }
        }
        // The flags are set before this call so the gallery receives the updated template object.
        galleryService.openGalleryForTemplate(
            activity,
            null,
            null,
            if (galleryOutParams == null) ArrayList() else ArrayList(galleryOutParams.files),
            template.templateImgLength,
            templateType,
            template,
            0,
            presenter.categoryId,
            presenter.categoryName,
            "preview_page",
            presenter.currentPosition,
            null,
            presenter.fromSource,
            true,
            presenter.secondTabRecord,
        )
        presenter.reportAlbumPageEnter()
    }

}
