/*
 * Wraps each ValmeVikApi endpoint in a static method that turns caller input into the JSON body
 * the service expects. Methods that take a request model serialize it with Gson and reparse the
 * text into a JSONObject, while methods that take ids or numbers assemble the JSONObject key by
 * key. The class holds no state: each call creates a new Gson and asks HttpCoreFacade for the
 * service, so calls are independent and need no set-up order within this class. Results and
 * failures both reach the caller through the returned Observable, whose subscription is moved onto
 * Schedulers.io().
 */
package valmevik;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeRequest;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryListResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.LocalValmeVikQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.SimpleValmeVikMakeRequest;
import com.dordeno.mobile.platform.valmevik.model.SimpleValmeVikResponse;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeMakeRequest;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeMakeResponse;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeQueryRequest;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.VideoEnhanceMakeRequest;
import com.dordeno.mobile.platform.valmevik.model.VideoEnhanceMakeResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import org.json.JSONObject;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import logging.Logger;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;

/**
 * Static entry points for the composite endpoints. Every method follows one pattern: build a
 * JSONObject body, log it under the "SampleHttpCore" tag, get the ValmeVikApi service for
 * the endpoint path, and post the body that JsonBodyBuilder builds from that same path. No method
 * throws to the caller. An exception raised while building the call is logged and passed to
 * Observable.error as the return value.
 */
public class ValmeVikClient {
    /**
     * TAG starts every log line here and is followed by the endpoint path, so a line reads like
     * c->api/rest/cfc/file/make->content={...}.
     */
    public static final String TAG = "c";

    /**
     * 创建合成任务
     */
    public static Observable<ValmeVikMakeResponse> make(@NonNull ValmeVikMakeRequest request) {
        try {
            // Gson with default settings leaves out null fields, so an unset field of the request
            // is absent from the body rather than sent as JSON null.
            Gson gson = new Gson();
            String content = gson.toJson(request);
            // The JSON text is reparsed into a JSONObject because buildJsonRequestWithMeta takes a
            // JSONObject. A JSONException from that parse lands in the catch below.
            JSONObject jsonObject = new JSONObject(content);
            // The whole body, with every field Gson emitted, goes to the debug log before the call
            // is built.
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.makeUrl + "->content=" + jsonObject);
            // The service is looked up on each call with the endpoint path.
            // subscribeOn(Schedulers.io()) moves the subscription, and so the work the Observable
            // does when subscribed, onto the io scheduler, while the caller still chooses where to
            // observe results.
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.makeUrl)
                    .make(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.makeUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Only failures while building the call reach this catch. Anything that goes wrong
            // after subscription arrives through the returned Observable instead, since the method
            // has already returned by then.
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.makeUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 创建合成任务
     */
    public static Observable<TencentCompositeMakeResponse> makeTencentOut(@NonNull TencentCompositeMakeRequest request) {
        // Serializes the request the same way as make, but posts to outMakeUrl and parses
        // TencentCompositeMakeResponse, a type separate from ValmeVikMakeResponse.
        try {
            Gson gson = new Gson();
            String content = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(content);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.outMakeUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.outMakeUrl)
                    .outMake(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.outMakeUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.outMakeUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 创建合成任务
     */
    public static Observable<ValmeVikMakeResponse> preMake(@NonNull ValmeVikMakeRequest request) {
        // Uses the same ValmeVikMakeRequest as make. Only the endpoint differs.
        try {
            Gson gson = new Gson();
            String content = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(content);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.preMakeMakeUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.preMakeMakeUrl)
                    .preMakeMake(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.preMakeMakeUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.preMakeMakeUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 查询腾讯合成结果
     */
    public static Observable<TencentCompositeQueryResponse> queryTencentOut(@Nullable TencentCompositeQueryRequest request) {
        // Although request is marked @Nullable, Gson turns a null request into the text null, and
        // new JSONObject("null") throws JSONException. The result is then an error Observable, and
        // no service lookup or post happens.
        try {
            Gson gson = new Gson();
            String content = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(content);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.outQueryResultUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.outQueryResultUrl)
                    .outQueryResult(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.outQueryResultUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.outQueryResultUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }


    /**
     * 查询合成结果
     */
    public static Observable<ValmeVikQueryResponse> queryResult(String businessId, boolean lastQuery) {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing null, so
            // queryResult(null, true) posts {"lastQuery":true} with no businessId at all.
            jsonObject.put("businessId", businessId);
            // lastQuery is written as a JSON boolean, not as a string.
            jsonObject.put("lastQuery", lastQuery);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.queryResultUrl + "->content=" + jsonObject);
            // With a literal key and a String or boolean value, put does not throw here, so this
            // method's catch can be reached only from the service lookup or the body building.
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.queryResultUrl)
                    .queryResult(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.queryResultUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.queryResultUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 查询合成结果
     */
    public static Observable<LocalValmeVikQueryResponse> queryPreMakeResult(String businessId, boolean lastQuery) {
        // Same body as queryResult. Only the endpoint and the parsed type,
        // LocalValmeVikQueryResponse, differ.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("businessId", businessId);
            jsonObject.put("lastQuery", lastQuery);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.preMakeQueryResultUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.preMakeQueryResultUrl)
                    .preMakeQueryResult(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.preMakeQueryResultUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.preMakeQueryResultUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 查询合成列表
     */
    public static Observable<ValmeVikQueryListResponse> queryList(int pageSize, int pageIndex, int fileType) {
        try {
            // The three ints are sent exactly as given, with no range or sign checks. For example
            // queryList(20, 1, 0) posts {"pageSize":20,"pageIndex":1,"fileType":0}, and any limits
            // on these values are left to the server.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("fileType", fileType);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.queryListUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.queryListUrl)
                    .queryList(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.queryListUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.queryListUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 获取合成结果详情
     */
    public static Observable<ValmeVikQueryListResponse.Data> queryDetail(String fileId) {
        // The result type is the nested Data of the list response, matching
        // ValmeVikApi.queryDetail.
        try {
            JSONObject jsonObject = new JSONObject();
            // A null fileId removes the key, so the body becomes the empty object {} and is still
            // posted.
            jsonObject.put("fileId", fileId);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.queryDetailUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.queryDetailUrl)
                    .queryDetail(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.queryDetailUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.queryDetailUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 更改标题
     */
    public static Observable<BaseResponse> updateTitle(String fileId, String title) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileId", fileId);
            // title is put as given. An empty string is kept as "title":"", while a null title
            // removes the key and leaves only fileId in the body.
            jsonObject.put("title", title);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.updateTitleUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.updateTitleUrl)
                    .updateTitle(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.updateTitleUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.updateTitleUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 删除合成结果
     */
    public static Observable<BaseResponse> deleteFile(String fileId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Builds the same single-key body as queryDetail but posts it through
            // ValmeVikApi.delete on deleteUrl, and the result carries only BaseResponse.
            jsonObject.put("fileId", fileId);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.deleteUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.deleteUrl)
                    .delete(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.deleteUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.deleteUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 视频画质增强
     */
    public static Observable<VideoEnhanceMakeResponse> makeVideoEnhance(@Nullable VideoEnhanceMakeRequest request) {
        // Unlike the other methods, this one catches Throwable, so errors as well as exceptions
        // become the Observable.error result. The log line carries only getMessage(), which can be null,
        // instead of the exception's toString().
        try {
            Gson gson = new Gson();
            String content = gson.toJson(request);
            // As with the other methods that take a request model, a null request fails at this
            // parse and comes back as an error Observable without any post.
            JSONObject jsonObject = new JSONObject(content);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.developMakeUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.developMakeUrl)
                    .developMake(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.developMakeUrl, jsonObject, null)).subscribeOn(Schedulers.io());
        } catch (Throwable t) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.developMakeUrl + "->e=" + t.getMessage(), t);
            return Observable.error(t);
        }
    }

    /**
     * 简单异步合成
     */
    public static Observable<ValmeVikMakeResponse> makeSimpleAsync(@Nullable SimpleValmeVikMakeRequest request) {
        try {
            // Serializes the request the same way as the other model-based methods, and returns
            // the same ValmeVikMakeResponse type as make and preMake.
            Gson gson = new Gson();
            String content = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(content);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.simpleMakeAsyncUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.simpleMakeAsyncUrl)
                    .simpleMakeAsync(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.simpleMakeAsyncUrl, jsonObject, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.simpleMakeAsyncUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 简单同步合成
     */
    public static Observable<SimpleValmeVikResponse> makeSimpleSync(@Nullable SimpleValmeVikMakeRequest request) {
        // Same body as makeSimpleAsync. Only the endpoint and the parsed type,
        // SimpleValmeVikResponse, differ.
        try {
            Gson gson = new Gson();
            String content = gson.toJson(request);
            JSONObject jsonObject = new JSONObject(content);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.simpleMakeSyncUrl + "->content=" + jsonObject);
            // The path names a sync make, but the returned Observable is still subscribed on
            // Schedulers.io() like every other method, so calling this method does not wait for
            // the response.
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.simpleMakeSyncUrl)
                    .simpleMakeSync(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.simpleMakeSyncUrl, jsonObject, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.simpleMakeSyncUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }

    /**
     * 查询简单异步合成结果
     */
    public static Observable<ValmeVikQueryResponse> querySimpleAsyncResult(String businessId, boolean lastQuery) {
        try {
            // The body keys match queryResult and queryPreMakeResult, and the same null-removal
            // rule for businessId applies. The parsed type is ValmeVikQueryResponse, as in
            // queryResult, and only the path differs.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("businessId", businessId);
            jsonObject.put("lastQuery", lastQuery);
            Logger.debug("SampleHttpCore", TAG + "->" + ValmeVikApi.simpleMakeAsyncQueryResultUrl + "->content=" + jsonObject);
            return HttpCoreFacade.getServiceInstance(ValmeVikApi.class, ValmeVikApi.simpleMakeAsyncQueryResultUrl)
                    .simpleMakeAsyncQueryResult(JsonBodyBuilder.buildJsonRequestWithMeta(ValmeVikApi.simpleMakeAsyncQueryResultUrl, jsonObject, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // The error Observable returned here carries the same exception instance that was just
            // logged, so subscribers see the exact failure that appears in the log.
            Logger.error("SampleHttpCore", TAG + "->" + ValmeVikApi.simpleMakeAsyncQueryResultUrl + "->e=" + e, e);
            return Observable.error(e);
        }
    }
}
