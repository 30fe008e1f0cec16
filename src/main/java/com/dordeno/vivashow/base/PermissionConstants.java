package com.dordeno.vivashow.base;

import android.Manifest;
import android.os.Build;

/**
 * Permission groups asked for through XYPermissionProxyFragment.
 */
public final class PermissionConstants {

    /**
     * Media read access: images and video from API 33 (plus partial, user-selected access from
     * API 34), read and write external storage before that.
     */
    public static final String[] STORAGE_PERMISSIONS;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    private PermissionConstants() {
    }
}
