package com.dordeno.vivashow.utils

import appcontext.AppContextHolder
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.common.service.language.ILanguageService
import com.selterel.garvotia.module.service.update.IUpdateService

/**
 * Looks up the services the home page needs through ModuleServiceMgr.
 */
object ServiceHelper {

    @JvmStatic
    fun getUpdateService(): IUpdateService = ModuleServiceMgr.getService(IUpdateService::class.java)

    /**
     * The community language the user chose, as the language service reports it.
     */
    @JvmStatic
    fun getLanguage(): String =
        ModuleServiceMgr.getService(ILanguageService::class.java)
            .getCommunityLanguage(AppContextHolder.getContext())
}
