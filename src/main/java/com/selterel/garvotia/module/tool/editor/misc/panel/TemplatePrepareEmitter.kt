/*
 * Migrates a template's files from under PATH_SDCARD_PRE30 when needed, then emits true on the
 * subscribing thread, which FilterPanel puts on the io scheduler.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.text.TextUtils
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.misc.preview.NewTemplateViewModel
import storage.StoragePaths
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TemplatePrepareEmitter(
    private val template: VidTemplate
) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        // templates still stored under PATH_SDCARD_PRE30 are handed to the migrator first
        if (!TextUtils.isEmpty(StoragePaths.PATH_SDCARD_PRE30)
            && !template.filePath.startsWith(StoragePaths.PATH_SDCARD)
            && template.filePath.startsWith(StoragePaths.PATH_SDCARD_PRE30)
        ) {
            val templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
            templateService?.let {
                NewTemplateViewModel.migrateTemplateFiles(template, templateService)
            }
        }
        // Emitted even when nothing was migrated.
        emitter.onNext(true)
    }
}
