package com.selterel.garvotia.module.tool.editor.misc.panel

import android.text.TextUtils
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.misc.preview.NewTemplateViewModel
import config.PathConfig
import os.b0_2
import os.c0_2

/**
 * Emits true once the template file is usable. Any migration runs before the emission, on the
 * emitting thread.
 */
internal class TemplatePrepareEmitter(
    private val template: VidTemplate
) : c0_2<Boolean> {
    override fun a(emitter: b0_2<Boolean>) {
        // templates still stored under PATH_SDCARD_PRE30 are handed to the migrator first
        if (!TextUtils.isEmpty(PathConfig.PATH_SDCARD_PRE30)
            && !template.filePath.startsWith(PathConfig.PATH_SDCARD)
            && template.filePath.startsWith(PathConfig.PATH_SDCARD_PRE30)
        ) {
            val templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
            templateService?.let {
                NewTemplateViewModel.MIGRATOR.migrateTemplate(template, templateService)
            }
        }
        // Emitted even when nothing was migrated or no service was found.
        emitter.onNext(true)
    }
}
