/*
 * Keeps a static registry of model APIs keyed by AI type and decides which model files each API
 * uses. Registering through addCacheModelApi also checks a custom model folder saved in
 * _QAISharePerf against the default model's backend and version. It then registers the saved
 * subtypes of the same parent type. Other methods read the registry to build the
 * supported-platform string, switch an API to a sibling model folder, or look for .xymodel files.
 */
package com.dordeno.mobile.component.common;

import android.text.TextUtils;
import android.util.Log;

import com.apm.insight.runtime.s;
import com.dordeno.algo.base.bridge.AlgoBridgeManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class _QModelManager {

    private static final String TAG = "_QModelManager";

    /**
     * Backend indexes queried by the one-argument getSupportPlatform.
     */
    private static final List<Integer> DEFAULT_PLATFORMS = Arrays.asList(0, 1, 4, 5);

    /**
     * A later registration for the same aiType replaces the earlier entry.
     */
    private static final Map<Integer, IModelApi> modelApiMap = new HashMap<>();

    /**
     * 添加算法模型，并会尝试自动找到该模型类型对应的子算法
     */
    public static void addCacheModelApi(IModelApi api) {
        addModelApiInternal(api, true);
    }

    /**
     * Subtype APIs are added with tryAddSubtypes false so that they do not look up subtypes of
     * their own. Nested calls on the same thread re-enter the class lock.
     */
    private static synchronized void addModelApiInternal(IModelApi api, boolean tryAddSubtypes) {
        if (api != null) {
            modelApiMap.put(api.getAiType(), api);

            initAlgoCustomPath(api);

            if (tryAddSubtypes) {
                tryAddAlgoSubtypes(AIHelper.getType(api.getAiType()));
            }
        }
    }

    public static synchronized IModelApi getCacheModelApi(int aiType) {
        return modelApiMap.get(aiType);
    }

    public static String getModelPath(int aiType) {
        IModelApi api = getCacheModelApi(aiType);
        if (api == null) {
            return "";
        }
        return api.getModelPath();
    }

    /**
     * Returns the major part of the default model version, so "3.1.0" gives 3. With no API or
     * default info, it uses the bridge's minimum supported version for that backend. A non-numeric
     * major part throws NumberFormatException to the caller.
     */
    private static int getModelVersion(IModelApi api, int backendAuxType) {
        String ver = null;
        if (api == null || api.getDftModelInfo() == null) {
            if (api == null) {
                Log.wtf(TAG, "getModelVersion() algo client has not been initialized!");
            } else {
                Log.wtf(TAG, "getModelVersion() default algo model doesn't exist!");
            }
        } else {
            ver = api.getDftModelInfo().modelVersion;
        }
        if (null != ver) {
            String[] vs = ver.split("\\.");
            int v = Integer.parseInt(vs[0]);
            return v;
        }

        return AlgoBridgeManager.getMinSupportModelVersion(backendAuxType);
    }

    /**
     * 获取该算法支持的后备支持的数据
     */
    public static String getSupportPlatform(int aiType) {
        return getSupportPlatform(aiType, DEFAULT_PLATFORMS);
    }

    /**
     * Splits the file name on underscores and reads its last three fields as backend ordinal,
     * accuracy type and dash-separated version. For example, "..._2_1_3-1-0" gives backend 2,
     * accuracy 1 and version "3.1.0". The parent folder name must parse as the model index. Any
     * parse or index failure returns null.
     */
    public static ModelInfo getVersionFromPath(String modelPath) {
        try {
            String version = _QAIFileUtils.getFileName(modelPath);
            String[] modelInfos = version.split("_");

            int modelIndex = Integer.parseInt(_QAIFileUtils.getParentDirName(modelPath));
            ModelInfo dftModelInfo = new ModelInfo(modelIndex);
            dftModelInfo.backend = ModelInfo.Backend.values()[Integer.parseInt(modelInfos[modelInfos.length - 3])];
            dftModelInfo.accuracyType = Integer.parseInt(modelInfos[modelInfos.length - 2]);
            String modelVersion = modelInfos[modelInfos.length - 1];
            dftModelInfo.modelVersion = modelVersion.replace("-", ".");
            return dftModelInfo;

        } catch (Throwable x) {
        }
        return null;
    }

    /**
     * The saved folder becomes the custom path only if default info exists, the folder exists and
     * is not empty, its name parses, and checkPlatformSupport accepts it.
     */
    private static void initAlgoCustomPath(IModelApi api) {
        ModelInfo dftModelInfo = api.getDftModelInfo();
        String savedPath = _QAISharePerf.getInstance().getModelDir(api.getAiType());
        if (dftModelInfo != null) {
            try {
                if (!TextUtils.isEmpty(savedPath)
                        && _QAIFileUtils.isDirectoryExisted(savedPath)
                        && !_QAIFileUtils.isDirEmpty(savedPath)) {
                    ModelInfo customInfo = getVersionFromPath(savedPath);
                    if (null != customInfo) {
                        if (checkPlatformSupport(customInfo, dftModelInfo, getSupportPlatform(api.getAiType()))) {
                            api.setCustomModelPath(savedPath);
                        }
                    }
                }
            } catch (Throwable x) {

            }
        }
    }

    /**
     * Rewrites the last path segment. A plain number such as "4" becomes the new accuracy type,
     * and "2_4" becomes newBackendAuxType_newAccuracyType. Returns null on success, or otherwise
     * an error message, leaving the stored path unchanged.
     */
    public static String chooseInternalModel(int aiType, int newAccuracyType, int newBackendAuxType) {

        IModelApi api = getCacheModelApi(aiType);
        if (api == null) {
            return "unsupported algo: " + aiType;
        }

        String oldPath = api.getModelPath();
        // With no '/' in the path, pos0 is 0 and the whole path is treated as the file name.
        int pos0 = oldPath.lastIndexOf('/') + 1;
        int pos1 = pos0;
        String fileName = oldPath.substring(pos1);
        int pos2 = fileName.indexOf('_');
        String newPath;
        if (pos2 < 0) {
            try {
                Integer.parseInt(fileName);
            } catch (NumberFormatException e) {
                return "unsupported path: " + oldPath;
            }
            newPath = oldPath.substring(0, pos0) + newAccuracyType;
        } else {
            try {
                Integer.parseInt(fileName.substring(0, pos2));
                Integer.parseInt(fileName.substring(pos2 + 1));
            } catch (NumberFormatException e) {
                return "unsupported path: " + oldPath;
            }
            newPath = oldPath.substring(0, pos0) + newBackendAuxType + '_' + newAccuracyType;
        }
        // The new path is stored only when s.a accepts it.
        if (!s.a(newPath)) {
            return "new path '" + newPath + "' doesn't exist!";
        }
        api.setModelPath(newPath);
        return null;
    }


    /**
     * On the same backend, the version must be at least the default's. On another backend, the
     * "backend,major" entry for the custom backend must match the custom major version. For
     * example, backend 1 with "2.0.3" against "0,3;1,2" matches "1,2" and returns true. A missing
     * entry or a bad format gives false.
     */
    public static boolean checkPlatformSupport(ModelInfo curModelInfo, ModelInfo standardModelInfo, String supportPlatform) {
        boolean result = false;
        if (curModelInfo == null || standardModelInfo == null) {
            return result;
        }

        if (curModelInfo.backend == standardModelInfo.backend) {
            result = checkVersionAvailable(curModelInfo.modelVersion, standardModelInfo.modelVersion);
        } else {
            try {
                //支持的backend index和主版本，格式如：1,2;2,2
                String[] versionStr = curModelInfo.modelVersion.split("\\.");
                String[] allSupportPlatform = supportPlatform.split(";");
                for (String s : allSupportPlatform) {
                    if (s.startsWith(curModelInfo.backend.ordinal() + ",")) {
                        result = Integer.parseInt(versionStr[0]) == Integer.parseInt(s.split(",")[1]);
                        break;
                    }
                }
            } catch (Throwable x) {

            }
        }
        return result;
    }

    //先按去掉点后的整数比较，失败时逐段比较主、次、修订版本号
    private static boolean checkVersionAvailable(String curModelVersion, String standardModelVersion) {
        try {
            // For example, "3.1.0" against "3.0.2" compares 310 with 302 and returns true.
            int curVersionCode = Integer.parseInt(curModelVersion.replace(".", ""));
            int standardVersionCode = Integer.parseInt(standardModelVersion.replace(".", ""));
            return curVersionCode >= standardVersionCode;
        } catch (Throwable t) {
        }
        // Reached when a dot-stripped version does not parse as an int. Any parse or index failure
        // here returns false.
        try {
            String[] curVersion = curModelVersion.split("\\.");
            String[] standardVersion = standardModelVersion.split("\\.");
            if (Integer.parseInt(curVersion[0]) < Integer.parseInt(standardVersion[0])) {
                return false;
            } else if (Integer.parseInt(curVersion[0]) > Integer.parseInt(standardVersion[0])) {
                return true;
            } else {
                if (Integer.parseInt(curVersion[1]) < Integer.parseInt(standardVersion[1])) {
                    return false;
                } else if (Integer.parseInt(curVersion[1]) > Integer.parseInt(standardVersion[1])) {
                    return true;
                } else {
                    if (Integer.parseInt(curVersion[2]) < Integer.parseInt(standardVersion[2])) {
                        return false;
                    } else if (Integer.parseInt(curVersion[2]) > Integer.parseInt(standardVersion[2])) {
                        return true;
                    }
                }
            }
        } catch (Throwable v) {
        }
        return false;
    }


    /**
     * 尝试根据已保存的子类型列表加入对应算法的子算法模型
     */
    private static void tryAddAlgoSubtypes(int parentType) {
        // Each saved subtype id is combined with the parent through AIHelper.wrapType, and its API
        // is built from the folder saved for the combined type. A null API is ignored by
        // addModelApiInternal.
        _QAISharePerf pref = _QAISharePerf.getInstance();
        String[] ts = pref.getSubtypes(parentType);

        if (ts == null || ts.length == 0) {
            return;
        }

        Arrays.toString(ts);

        for (String typeStr : ts) {
            int aiType;
            try {
                aiType = AIHelper.wrapType(parentType, Integer.parseInt(typeStr));
            } catch (NumberFormatException e) {
                // not int, wrong type id
                continue;
            }
            String fromDir = pref.getModelDir(aiType);
            IModelApi api = IModelApi.fromModelDir(aiType, fromDir);

            addModelApiInternal(api, false);
        }
    }

    /**
     * 获取该算法支持的后备支持的数据
     */
    public static String getSupportPlatform(int aiType, List<Integer> platforms) {
        IModelApi api = getCacheModelApi(aiType);
        StringBuilder sb = new StringBuilder();
        if (platforms != null) {
            for (int p : platforms) {
                int version = getModelVersion(api, p);
                if (version >= 0) {
                    if (sb.length() > 0) {
                        sb.append(';');
                    }
                    sb.append(p);
                    sb.append(',');
                    sb.append(version);
                }
            }
        }
        return sb.toString();
    }

    /**
     * True when scanDir finds a .xymodel file under the custom path, or failing that under the
     * default path. A custom path without such files falls through to the default check.
     */
    public static boolean isHaveModelPath(int aiType) {
        IModelApi modelApi = getCacheModelApi(aiType);
        if (modelApi == null) {
            return false;
        }
        String defPath = modelApi.getModelPath();
        String custPath = modelApi.getCustomModelPath();

        if (!TextUtils.isEmpty(custPath) && !_QAIFileUtils.scanDir(custPath, ".xymodel").isEmpty()) {
            return true;
        }
        return !TextUtils.isEmpty(defPath) && !_QAIFileUtils.scanDir(defPath, ".xymodel").isEmpty();
    }
}
