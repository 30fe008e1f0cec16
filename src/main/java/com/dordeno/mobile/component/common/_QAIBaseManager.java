/*
 * Sets up the AI component once per process and prepares model files. init stores the application
 * context and loads native libraries. loadModelInfo copies a model's asset folder into the app's
 * model directory when the copy is missing or its data.json differs from the bundled one, then
 * returns the target path with the bundled model info.
 */
package com.dordeno.mobile.component.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dordeno.mobile.soloader.QSoLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.json.JSONException;

public class _QAIBaseManager {
    public static final String TAG = "_QAIBaseManager";
    /**
     * Set only after every init step succeeds, so a failed init is retried on the next call.
     */
    public static volatile boolean initialized = false;

    /**
     * 全局的 app context
     */
    public static volatile Context appContext = null;

    public static final String ASSETS_PREFIX = "assets_android://";
    public static final String AI_DIR = "engine/ai/";
    public static final String ASSETS_AI_PREFIX = ASSETS_PREFIX + AI_DIR;

    public static synchronized void init(Context context) {
        if (initialized) return;
        appContext = context.getApplicationContext();
        _QAISharePerf.getInstance().init(appContext);
        QSoLoader.loadLibrary(context, "XYAlgoStruct");
        SoLibLoader.loadAllLibs(appContext);
        AIHelper.init(appContext);
        initialized = true;
    }

    public static void loadLibrary(String name) {
        QSoLoader.loadLibrary(appContext, name);
    }

    public static Pair<String, ModelInfo> loadModelInfo(String modelDir, int aiType) {
        // modelDir must be non-empty. It is normalized to end in a slash, so face becomes face/
        // and gives the asset engine/ai/face/data.json and a targetDir ending in a slash.
        if (modelDir.charAt(modelDir.length() - 1) != '/')
            modelDir = modelDir + '/';

        final String targetDir = AiModelPaths.getModelDir(appContext) + modelDir;

        ModelInfo info = null, info2 = null;
        try {
            InputStream is = appContext.getAssets()
                    .open(AI_DIR + modelDir + "data.json");
            info = _QAIFileUtils.parseModelInfo(is, aiType);
            if (info == null) return Pair.create(targetDir, null);
            File json = new File(targetDir, "data.json");
            info2 = _QAIFileUtils.readModelInfo(json, aiType);
        } catch (IOException | JSONException e) {
            String msg = e.getMessage();
            if (msg != null) {
                msg = msg.replace(targetDir, "");
                if (!msg.contains("/"))
                    msg = new StringBuilder("{...}/").append(modelDir).append("/").append(msg).toString();
            }
            Log.e(TAG, "loadModelInfo: " + msg);
            if (info == null) return Pair.create(targetDir, null);
        }
        Objects.toString(info);
        Objects.toString(info2);
        final Pair<String, ModelInfo> RET = Pair.create(targetDir, info);
        boolean needUpdate;
        // A copied data.json that exists but could not be read is kept and returned without
        // resolveModelFile; only a missing file forces a fresh copy.
        if (info2 == null) {
            if (new File(targetDir, "data.json").exists()) return RET;
            needUpdate = true;
        } else {
            needUpdate = !info2.equals(info);
        }
        if (needUpdate) {
            // The old copy is deleted first, so files missing from the bundled version do not
            // remain.
            _QAIFileUtils.deleteDirectory(targetDir);
            String assetsRoot = modelDir.charAt(modelDir.length() - 1) == '/'
                    ? AI_DIR + modelDir.substring(0, modelDir.length() - 1) : AI_DIR + modelDir;
            AssetManager assets = appContext.getAssets();
            for (String path : _QAIFileUtils.listAssetFiles(assets, assetsRoot, true, null)) {
                copyAssetTree(assets, modelDir, ASSETS_PREFIX + path, targetDir);
            }
        }
        return resolveModelFile(RET);
    }

    // for AI type 16, prefer the "1_1" subdirectory when present
    public static Pair<String, ModelInfo> resolveModelFile(Pair<String, ModelInfo> ret) {
        // A null pair or missing info passes through unchanged.
        if (ret != null && ret.second != null && ret.second.aiType == 16) {
            File maybe = new File(ret.first, "1_1");
            if (maybe.exists()) {
                ret = Pair.create(maybe.getAbsolutePath(), ret.second);
                maybe.toString();
                return ret;
            }
            maybe.toString();
        }
        return ret;
    }

    public static void copyAssetTree(AssetManager assets,
                                     String modelDir,
                                     String source,
                                     String targetDir) {
        if (TextUtils.isEmpty(source)) return;
        String target = source.replace(ASSETS_AI_PREFIX + modelDir, targetDir);
        _QAIFileUtils.createMultilevelDirectory(new File(target).getParent());
        _QAIFileUtils.copyAssetFile(source.substring(ASSETS_PREFIX.length()), target, assets);
    }
}
