/*
 * Puts the url under key "u" in a Bundle and starts an IVidHybirdService page; nothing happens
 * when the service lookup returns null.
 */
package com.selterel.garvotia.module.service.h5

import android.content.Context
import android.os.Bundle
import com.dordeno.vivashow.router.ModuleServiceMgr

fun Context.startHybrid(url: String?, function: () -> Unit) {
    val bundle = Bundle()
    bundle.putString("u", url)
    ModuleServiceMgr.getService(IVidHybirdService::class.java)?.startPage(this, bundle, function)
}
