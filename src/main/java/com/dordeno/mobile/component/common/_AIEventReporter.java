/*
 * Builds string maps for model download, model init, config check and engine events, and sends
 * them under fixed event names through reportEvent, which forwards to QEventReceiver. Numbers
 * become decimal strings, and string arguments go in as given, null included. traceMethod hands
 * call timing and error codes to the MethodTracer singleton, which reports back through
 * reportEvent.
 */
package com.dordeno.mobile.component.common;

import android.text.TextUtils;

import com.dordeno.engine.event.QEventReceiver;

import java.util.HashMap;
import java.util.List;

public class _AIEventReporter {
    /**
     * Event names passed as the first argument of reportEvent; MethodTracer uses
     * EVENT_ENGINE_ERROR and EVENT_ENGINE_PERFORMANCE.
     */
    public static final String EVENT_MODEL_NO_MATCH = "Dev_ES_ALG_Model_NoMatch";
    public static final String EVENT_MODEL_SUCCESS = "Dev_ES_ALG_Model_Success";
    public static final String EVENT_MODEL_FAIL = "Dev_ES_ALG_Model_Fail";
    public static final String EVENT_INIT_FAIL = "Dev_ES_ALG_init_Fail";
    public static final String EVENT_PLATFORM_CHECK_SUCCESS = "Dev_ES_ALG_Platform_Check_Success";
    public static final String EVENT_PLATFORM_CHECK_FAIL = "Dev_ES_ALG_Platform_Check_Fail";
    public static final String EVENT_ENGINE_ERROR = "Dev_Engine_Error";
    public static final String EVENT_ENGINE_PERFORMANCE = "Dev_Engine_Performance";

    //模型下载失败上报
    public static void reportALGDownloadFail(int errCode, String errMsg, int aiType, int useModelType, int accuracyType, String version, String savePath, String cpuName, String phoneModel, String gpuName, int sdk_ver) {
        // A HashMap accepts null values, so a null errMsg or path is sent as a null entry.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("errCode", errCode + "");
        eventMap.put("errMsg", errMsg);
        eventMap.put("aiType", aiType + "");
        // useModelType goes under the platform key as an integer string.
        eventMap.put("platform", useModelType + "");
        eventMap.put("modelAccuracy", accuracyType + "");
        eventMap.put("version", version);
        eventMap.put("modelUrl", savePath);
        eventMap.put("cpuName", cpuName);
        eventMap.put("phoneModel", phoneModel);
        eventMap.put("gpuName", gpuName);
        eventMap.put("osVersion", sdk_ver + "");
        reportEvent(EVENT_MODEL_FAIL, eventMap);
    }

    //模型下载成功上报
    public static void reportALGDownloadSuccess(int aiType, int useModelMet, int accuracyType, String version, String savePath) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("aiType", aiType + "");
        eventMap.put("platform", useModelMet + "");
        eventMap.put("modelAccuracy", accuracyType + "");
        eventMap.put("version", version);
        eventMap.put("modelUrl", savePath);
        reportEvent(EVENT_MODEL_SUCCESS, eventMap);
    }

    //模型初始化失败
    public static void reportALGInitFail(int aiType, int errCode, String errMsg, String savePath) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("aiType", aiType + "");
        eventMap.put("errCode", errCode + "");
        eventMap.put("errMsg", errMsg);
        eventMap.put("modelDir", savePath);
        reportEvent(EVENT_INIT_FAIL, eventMap);
    }

    //配置中模型未匹配上

    public static void reportALGNoMatch(String cpuName, String phoneModel, String gpuName, int osVersion, int aiType, String useModelBac, int accuracyType) {
        // Unlike the download reports, platform here is the backend string as passed in.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("cpuName", cpuName);
        eventMap.put("phoneModel", phoneModel);
        eventMap.put("gpuName", gpuName);
        eventMap.put("osVersion", osVersion + "");
        eventMap.put("aiType", aiType + "");
        eventMap.put("platform", useModelBac);
        eventMap.put("modelAccuracy", accuracyType + "");
        reportEvent(EVENT_MODEL_NO_MATCH, eventMap);
    }

    //配置请求失败
    public static void reportAlgPlatCheckFail(int errCode, String errMsg) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("errCode", errCode + "");
        eventMap.put("errMsg", errMsg);
        reportEvent(EVENT_PLATFORM_CHECK_FAIL, eventMap);
    }

    //配置请求成功，返回支持的aiList
    public static void reportAlgPlatCheckSuccess(List<Integer> aiList) {
        HashMap<String, String> eventMap = new HashMap<>();
        // Every type is followed by a comma, so [1, 3] becomes 1,3, and a null or empty list sends
        // an empty string.
        StringBuilder str = new StringBuilder();
        if (aiList != null) {
            for (Integer aiType : aiList) {
                str.append(aiType).append(",");
            }
        }
        eventMap.put("supportList", str.toString());
        reportEvent(EVENT_PLATFORM_CHECK_SUCCESS, eventMap);
    }

    public static void reportEvent(String event, HashMap<String, String> infoMap) {
        // Catching Throwable means failures while reaching QEventReceiver, including errors such
        // as a missing class, are only printed and never reach the caller.
        try {
            if (TextUtils.isEmpty(QEventReceiver.class.toString())) {
                return;
            }
            QEventReceiver.reportEvent(event, infoMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 包装算法对象的资源调用，用于最终的异常上报和关键节点的性能遥测
     *
     * @param ai             算法类型
     * @param className      使用方的类名
     * @param methodName     (该类中)被调用的方法名
     * @param errorCollector 供返回错误码，所有参数不可有异常，否则应该返回一个非 0 的整数，如果没有错误则应返回 0
     */
    public static void traceMethod(final int ai, String className,
                                   String methodName, Caller<Integer> errorCollector) {
        // Runs errorCollector synchronously. A null result throws IllegalArgumentException, zero
        // is timed and batched as a sampled performance event, and any other value is reported as
        // an engine error.
        MethodTracer.get().trace(ai, className, methodName, errorCollector);
    }
}
