/*
 * Hands the gallery's current selection to the cloud-processing service, choosing between a
 * loading page and a dialog by an ad-settings flag. Both paths pass the activity's upload,
 * template and gallery parameters, face points, resolution and image lists.
 */
package com.selterel.vivashow

import com.dordeno.vivashow.config.AdSettings
import com.lorlavia.mobile.tools.service.mast.ImAstService

fun runCloudThemeProcess(
        mAstService: ImAstService,
        activity: GalleryTemplateActivity,
        defaultImageList: ArrayList<String>,
        paths: List<String>
) {
    if (AdSettings.isValmeVikNewProcessOpen) {
        // Resolution is 1 for pro users, else the activity's export resolution; galleryFragment
        // must be non-null here or the !! throws, and toList gives the service its own copy of
        // paths.
        mAstService.openCloudLoadingPage(
                activity,
                activity.uploadParams,
                activity.template,
                activity.galleryParams,
                null,
                activity.galleryFragment!!.getImageFacePointList(),
                if (activity.isProUserFromAction()) 1 else activity.exportResolution,
                defaultImageList,
                paths.toList(),
                activity.secondTabRecord
        )
    } else {
        // Only the dialog path covers the banner ad and also passes the source and album position.
        activity.galleryFragment?.setBannerAdCoverVisible(true)
        mAstService.showCloudDialog(
                activity,
                activity.uploadParams,
                activity.template,
                activity.galleryParams,
                null,
                activity.galleryFragment!!.getImageFacePointList(),
                if (activity.isProUserFromAction()) 1 else activity.exportResolution,
                activity.fromSource,
                activity.albumFromPos,
                defaultImageList,
                paths.toList(),
                activity.secondTabRecord
        )
    }
}
