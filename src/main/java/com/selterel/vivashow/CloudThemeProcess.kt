package com.selterel.vivashow

import com.dordeno.vivashow.config.AdSettings
import com.lorlavia.mobile.tools.service.mast.ImAstService

/**
 * Requires the gallery fragment to exist, because both branches dereference it with !!.
 */
private fun runCloudThemeProcess(
        mAstService: ImAstService,
        activity: GalleryTemplateActivity,
        defaultImageList: ArrayList<String>,
        paths: List<String>
) {
    // The flag picks between the cloud loading page and the cloud dialog; only the dialog path
    // covers the banner ad first.
    if (AdSettings.isCloudLoadingPageEnabled()) {
        // Pro users from this action get resolution value 1; everyone else gets the export
        // resolution.
        mAstService.openCloudLoadingPage(
                activity,
                activity.getUploadParams(),
                activity.getTemplate(),
                activity.getGalleryParams(),
                null,
                activity.getGalleryFragment()!!.getImageFacePointList(),
                if (activity.isProUserFromAction()) 1 else activity.getExportResolution(),
                defaultImageList,
                paths.toList(),
                activity.getSecondTabRecord()
        )
    } else {
        activity.getGalleryFragment()?.setBannerAdCoverVisible(true)
        mAstService.showCloudDialog(
                activity,
                activity.getUploadParams(),
                activity.getTemplate(),
                activity.getGalleryParams(),
                null,
                activity.getGalleryFragment()!!.getImageFacePointList(),
                if (activity.isProUserFromAction()) 1 else activity.getExportResolution(),
                activity.getFromSource(),
                activity.getAlbumFromPos(),
                defaultImageList,
                paths.toList(),
                activity.getSecondTabRecord()
        )
    }
}
