/*
 * Exposes VersionUpdateManager as the IUpdateService registered with the router as a service leaf,
 * so other modules reach the update logic through the interface. Each method forwards directly to
 * the manager.
 */
package com.selterel.update.service

import android.app.Activity
import appcontext.AppContextHolder
import com.lorlavia.lib.annotation.LeafType
import com.selterel.update.VersionUpdateManager
import com.selterel.garvotia.module.service.update.IUpdateService
import com.selterel.garvotia.module.service.update.UpdateVersionResponse
import router.Branch
import router.Leaf

@Leaf(branch = Branch(name = "com.selterel.update.RouterMapUpdate"), leafType = LeafType.SERVICE)
class UpdateServiceImpl : IUpdateService{
    override fun checkUpdate(callBack: (UpdateVersionResponse?) -> Unit) {
        VersionUpdateManager.checkUpdate(callBack)
    }

    /**
     * packageName reaches the manager as the key used to build the store link.
     */
    override fun needShowUpdateDialog(
        activity: Activity?,
        info: UpdateVersionResponse?,
        packageName: String?
    ): Boolean {
        return VersionUpdateManager.needShowUpdateDialog(activity, info, packageName)
    }

    override fun onRelease() {

    }

    /**
     * Clears the in-memory suppression flag so later prompts are allowed again.
     */
    override fun reset() {
        com.selterel.update.VersionUpdateManager.enableUpdate()
    }

    override fun saveIgnoreVersion(version: String?) {
        // Supplies the application context because this interface method takes none.
        com.selterel.update.VersionUpdateManager.saveIgnoreVersion(AppContextHolder.getContext(), version)
    }

}
