package com.selterel.garvotia.module.service;

import android.app.Activity;
import android.os.Bundle;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;

/**
 * The picture crop page.
 */
public interface ICropModuleService extends IBaseKeepProguardService {

    /** Crops imgPath for template; the result comes back to context with requestCode. */
    void actionStartCropActivityForResult(Activity context, String imgPath, String fromSource, VidTemplate vidTemplate,
                                          String categoryId, String categoryName, int requestCode);

    /** Crops the picture at cropIndex picked in the gallery, then goes on with the gallery's params. */
    void actionStartCropAfterGoGallery(Activity context, String imgSourcePath, int cropIndex, Bundle galleryParamsBundle);
}
