/*
 * Opens the gallery for a tool screen and first asks for storage permission when it is missing.
 * The gallery service is looked up lazily through ModuleServiceMgr, once per ViewModel, and if it
 * is null every gallery call is skipped. Without permission, a proxy fragment is added over the
 * activity's content view to run the request. The gallery then opens only from the granted
 * callback, while a denial does nothing.
 */
package com.brareza.library.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.dordeno.vivashow.base.PermissionRequest
import com.dordeno.vivashow.base.PermissionConstants
import com.dordeno.vivashow.base.XYPermissionHelper
import com.dordeno.vivashow.base.XYPermissionProxyFragment
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService

/**
 * 魔法笔首页数据层：处理权限与图库入口。
 */
class PhotoEnhancerViewModel : ViewModel() {
    companion object {
        private fun resolveGalleryService(): IGalleryService? {
            return ModuleServiceMgr.getService(IGalleryService::class.java)
        }
    }

    private val galleryService: IGalleryService? by lazy { resolveGalleryService() }


    fun resolveToolName(fromType: Int): String {
        // fromType 1 maps to "photoEnhancer", and any other value, such as 2, maps to
        // "enhancerPen".
        return if (fromType == 1) {
            "photoEnhancer"
        } else {
            "enhancerPen"
        }
    }

    fun openGallery(mContext: FragmentActivity, fromType: Int) {
        if (XYPermissionHelper.hasStoragePermission(mContext)) {
            galleryService?.openGalleryForToolsForResult(mContext, resolveToolName(fromType), fromType)
        } else {
            val callback = object : XYPermissionProxyFragment.PermissionCallback {
                override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
                    galleryService?.openGalleryForToolsForResult(mContext, resolveToolName(fromType), fromType)
                }

                override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
                }
            }
            val fragment = XYPermissionProxyFragment.newInstance(
                PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123, "photoEnhancer", 1009),
                callback
            )
            // commitNowAllowingStateLoss attaches the fragment at once, and it does not throw if
            // the activity state has already been saved.
            mContext.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
                .commitNowAllowingStateLoss()
        }
    }

}
