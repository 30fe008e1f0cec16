package com.selterel.garvotia.module.tool.editor.misc.ucenter

import com.dordeno.vivashow.base.XYPermissionProxyFragment

/** Opens the creator page's tapped template once storage permission is granted; a refusal leaves the page as it is. */
class TemplatePermissionCallback(
    private val fragment: UCenterFragment,
    private val relPos: Int
) : XYPermissionProxyFragment.PermissionCallback {
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        fragment.onGetTemplate(relPos)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}
}
