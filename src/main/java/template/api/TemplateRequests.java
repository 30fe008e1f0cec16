/*
 * Wraps calls on SizeTemplateApi in static helpers. Each helper logs the request content, creates
 * the service for one path through HttpCoreFacade, and turns the content into query parameters, or
 * into a JSON body for the config call. It then passes the call's result through G5 with
 * at.b_2.d() before returning it. An exception thrown while building or issuing the call is caught
 * and handed to z_2.c2, so callers get a z_2 back instead of a thrown exception. The helpers share
 * no state beyond logTag.
 */
package template.api;

import androidx.annotation.NonNull;

import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateCenterResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateConfigResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import logger.HttpLogger;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;
import http.core.RequestBuilder2;

import os.z_2;

public class TemplateRequests {
    /**
     * Passed as the tag to every HttpLogger.logContent call below.
     */
    public static final String logTag = "f";

    public static z_2<TemplateCenterResponse> getTemplateGroupListByModel(@NonNull JSONObject content) {
        // This string equals SizeTemplateApi.templateGroupListByModelPath and is passed to
        // createService, the query builder and the log line. Editing one without the other leaves
        // the logged and passed path different from the path the annotation requests.
        String url = "/api/rest/tc/getTemplateGroupListByModel";
        HttpLogger.logContent(new StringBuilder(), logTag, "->" + url + "->content=", content, "DordeNoHttpCore");

        z_2<TemplateCenterResponse> observable;
        // createService, buildQueryMap, the interface call and G5 all sit inside the try, so a
        // failure in any of them turns into the value of z_2.c2(e) returned below.
        try {
            observable = HttpCoreFacade
                    .createService(SizeTemplateApi.class, url)
                    .getTemplateGroupListByModel(RequestBuilder2.buildQueryMap(url, content, false))
                    .G5(at.b_2.d());
        } catch (Exception e) {
            e.getMessage();
            observable = z_2.c2(e);
        }
        return observable;
    }

    public static z_2<TemplateConfigResponse> getTemplateConfig(List<String> configKeyList, List<String> templateCodeList) {
        String url = "/api/rest/tc/getTemplateConfig";
        Map<String, Object> map = new HashMap<>();
        // content starts as an empty JSONObject, so if new JSONObject(map) throws, the empty
        // object is still logged and sent rather than a null. For configKeyList ["a"] and
        // templateCodeList ["t1","t2"], the map holds two entries and the JSON content carries
        // both lists under those keys.
        JSONObject content = new JSONObject();
        try {
            map.put("configKeyList", configKeyList);
            map.put("templateCodeList", templateCodeList);
            content = new JSONObject(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpLogger.logContent(new StringBuilder(), logTag, "->" + url + "->content=", content, "DordeNoHttpCore");

        z_2<TemplateConfigResponse> observable;
        try {
            observable = HttpCoreFacade
                    .createService(SizeTemplateApi.class, url)
                    .postTemplateConfig(
                            JsonBodyBuilder.buildJsonRequestWithMeta(url,content
                                    , null))
                    .G5(at.b_2.d());
        } catch (Exception e) {
            e.getMessage();
            observable = z_2.c2(e);
        }
        return observable;
    }

    /**
     * Follows the same steps as getTemplateGroupListByModel and differs only in the path and the
     * SizeTemplateApi method called; getSpecificSizeTemplateGroupV2Cache below repeats those steps
     * again.
     */
    public static z_2<SpecificTemplateGroupResponse> getSpecificSizeTemplateGroupV2(@NonNull JSONObject content) {
        String url = "/api/rest/tc/getSpecificSizeTemplateGroupV2";
        HttpLogger.logContent(new StringBuilder(), logTag, "->" + url + "->content=", content, "DordeNoHttpCore");

        z_2<SpecificTemplateGroupResponse> observable;
        try {
            observable = HttpCoreFacade
                    .createService(SizeTemplateApi.class, url)
                    .getSpecificSizeTemplateGroupV2(RequestBuilder2.buildQueryMap(url, content, false))
                    .G5(at.b_2.d());
        } catch (Exception e) {
            e.getMessage();
            observable = z_2.c2(e);
        }
        return observable;
    }

    public static z_2<SpecificTemplateGroupResponse> getSpecificSizeTemplateGroupV2Cache(@NonNull JSONObject content) {
        String url = "/api/rest/tc/getSpecificSizeTemplateGroupV2Cache";
        HttpLogger.logContent(new StringBuilder(), logTag, "->" + url + "->content=", content, "DordeNoHttpCore");

        z_2<SpecificTemplateGroupResponse> observable;
        try {
            observable = HttpCoreFacade
                    .createService(SizeTemplateApi.class, url)
                    .getSpecificSizeTemplateGroupV2Cache(RequestBuilder2.buildQueryMap(url, content, false))
                    .G5(at.b_2.d());
        } catch (Exception e) {
            e.getMessage();
            observable = z_2.c2(e);
        }
        return observable;
    }
}
