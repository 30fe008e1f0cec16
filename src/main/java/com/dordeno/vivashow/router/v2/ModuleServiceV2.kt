package com.dordeno.vivashow.router.v2

import android.app.Application
import com.dordeno.vivashow.router.ModuleServiceMgr

/**
 * Start of the service router, called from Application.onCreate: reads the router's leaves.
 * Services and their branches are still made on first use.
 */
object ModuleServiceV2 {
    @JvmStatic
    fun init(app: Application) {
        ModuleServiceMgr.getInstance()
    }
}
