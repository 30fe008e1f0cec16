/*
 * Resolves and caches the folder that holds AI model files. getModelDir calls initDirs on first
 * use. initDirs picks the app's external files folder, falls back to the internal files folder,
 * and appends the engine and model subfolders. baseDir and cachedModelDir are public static state
 * that both methods share.
 */
package com.dordeno.mobile.component.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class AiModelPaths {
    public static final String ENGINE_DIR_NAME = ".QEngine/";
    public static final String MODEL_DIR_NAME = ".aiModel/";
    //应用文件根目录
    public static String baseDir;

    public static String cachedModelDir;
    /**
     * Synchronized so that concurrent first callers of this method do not both run initDirs.
     */
    public static synchronized String getModelDir(Context context) {
        if (TextUtils.isEmpty(cachedModelDir)) {
            initDirs(context);
        }
        return cachedModelDir;
    }


    public static void initDirs(Context context) {
        // getExternalFilesDir can return null. In that case baseDir keeps any earlier value, and
        // the internal-folder fallback below applies only if that value is empty.
        File file = context.getExternalFilesDir(null);
        if (file != null) {
            baseDir = file.getAbsolutePath();
            if (!TextUtils.isEmpty(baseDir) && !baseDir.endsWith(File.separator)) {
                baseDir += File.separator;
            }
        }

        if (TextUtils.isEmpty(baseDir)) {
            baseDir = context.getFilesDir().getAbsolutePath();
            if (!baseDir.endsWith(File.separator)) {
                baseDir += File.separator;
            }
        }

        if (!baseDir.endsWith(File.separator)) {
            baseDir += File.separator;
        }

        // For example, a base of "/files/" gives "/files/.QEngine/.aiModel/".
        cachedModelDir = baseDir + ENGINE_DIR_NAME + MODEL_DIR_NAME;
    }
}
