/*
 * Implements ICropModuleService by passing every argument, unchanged, to static launchers on
 * CropActivity. Crop-for-result calls go to launchForResult with the requestCode. Post-gallery
 * crops go to launch with the crop index and gallery bundle. @Leaf registers the class as a
 * SERVICE under the CropMetaInfo branch. The class holds no fields, which is why onRelease is
 * empty.
 */
package com.dordeno.mast.crop

import android.app.Activity
import android.os.Bundle

import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.ICropModuleService

import router.Branch
import router.Leaf

@Leaf(
    branch = Branch(name = "com.dordeno.mast.crop.CropMetaInfo"),
    leafType = LeafType.SERVICE
)
class CropModuleService : ICropModuleService {
    override fun actionStartCropActivityForResult(
        context: Activity,
        imgPath: String?,
        fromSource: String,
        vidTemplate: VidTemplate?,
        categoryId: String?,
        categoryName: String?,
        requestCode: Int
    ) {
        CropActivity.launchForResult(
            context,
            imgPath,
            fromSource,
            vidTemplate,
            categoryId,
            categoryName,
            requestCode
        )
    }

    override fun actionStartCropAfterGoGallery(
        context: Activity,
        imgSourcePath: String?,
        cropIndex: Int,
        galleryParamsBundle: Bundle?
    ) {
        CropActivity.launch(
            context,
            imgSourcePath,
            cropIndex,
            galleryParamsBundle
        )
    }

    override fun onRelease() {

    }

}
