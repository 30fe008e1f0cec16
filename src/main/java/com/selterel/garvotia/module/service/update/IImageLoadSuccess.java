package com.selterel.garvotia.module.service.update;

import android.graphics.Bitmap;

/**
 * Result of loading an image for a notification.
 */
public interface IImageLoadSuccess {
    void onImageLoadSuccess(Bitmap bitmap);

    void onImageLoadFailed();
}
