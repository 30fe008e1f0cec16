package com.selterel.module.app.fragment

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.lib.annotation.LeafType
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.service.IAppNotLazyFrameworkService
import logging.Logger
import router.Branch
import router.Leaf

/**
 * Framework work that App starts with the process: the install attribution of the first launch
 * (IAppFrameworkServiceImpl, which waits for privacy consent when there is none yet).
 */
@Leaf(branch = Branch(name = "com.selterel.module.app.fragment.RouterAppNoLazyFramework"), leafType = LeafType.SERVICE)
class AppNotLazyFrameworkServiceImpl : IAppNotLazyFrameworkService {

    override fun init() {
        val frameworkService = ModuleServiceMgr.getService(IAppFrameworkService::class.java) as? IAppFrameworkServiceImpl
            ?: return
        frameworkService.firstLaunchNeedRequestGpInstallReferrer { detail ->
            Logger.info(TAG, "install referrer: ${detail.installReferrer}")
        }
    }

    override fun onRelease() {
    }

    companion object {
        private const val TAG = "AppNotLazyFramework"
    }
}
