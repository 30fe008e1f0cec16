/*
 * Service contract for update checks: checkUpdate hands a possibly null UpdateVersionResponse to
 * its callback, and the other methods reset, save an ignored version string, and answer whether an
 * update dialog should show.
 */
package com.selterel.garvotia.module.service.update

import android.app.Activity
import com.dordeno.vivashow.router.IBaseKeepProguardService

interface IUpdateService : IBaseKeepProguardService {
    fun checkUpdate(callback: (UpdateVersionResponse?) -> Unit)
    fun reset()
    fun saveIgnoreVersion(version: String?)
    fun needShowUpdateDialog(activity: Activity?, updateVersionResponse: UpdateVersionResponse?, packageName: String?): Boolean
}
