/*
 * Provides static entry points that send report JSON to the endpoints declared in ReportApi2. Each
 * method logs the call, asks HttpCoreFacade for a ReportApi2 service keyed by the endpoint path,
 * and wraps the content with JsonBodyBuilder under that same path. It then subscribes the returned
 * Observable on the io scheduler. Exceptions raised while building the
 * request are returned as Observable.error instead of being thrown, so callers handle every outcome
 * on the stream.
 */
package report.api;

import androidx.annotation.NonNull;

import com.dordeno.mobile.platform.report.api.model.AppsFlyerPushResponse;
import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;
import com.dordeno.mobile.platform.report.api.model.ExposeRespone;
import com.dordeno.mobile.platform.report.api.model.ReportChannelResponse;
import com.dordeno.mobile.platform.report.api.model.ReportCrashResponse;
import com.dordeno.mobile.platform.report.api.model.ReportErrorResponse;
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse;
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse;
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

import httplog.HttpLogger;

import log.LogUtils;

import io.reactivex.schedulers.Schedulers;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;

public class ReportApi {

    /**
     * Log tag passed to HttpLogger.logContent by the methods that log their full content.
     */
    public static final String TAG = "b";

    /**
     * config is handed to the body builder as is. The third builder argument is null here, as it
     * is in every method of this class.
     */
    public static Observable<ChangeLinkResponse> changeDeepLink(JSONObject config) {
        LogUtils.log("NetClient", "[changeDeepLink]");
        try {
            // Creating the service, building the body and making the call all happen inside the
            // try. An exception from any of these becomes an error stream instead of reaching the
            // caller.
            Observable<ChangeLinkResponse> result = HttpCoreFacade.createService(ReportApi2.class, ReportApi2.CHANGE_DEEPLINK_PATH)
                    .postChangeDeeplink(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.CHANGE_DEEPLINK_PATH, config, null))
                    .subscribeOn(Schedulers.io());
            return result;
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ReportVCMResponse> reportVcm(@NonNull JSONObject content) {
        // Logs the whole content before sending. A new StringBuilder is passed on each call, so no
        // buffer is shared between calls.
        HttpLogger.logContent(new StringBuilder(), TAG, "->api/rest/report/vcmdeeplink->content=", content, "NetClient");
        try {
            return HttpCoreFacade.createService(ReportApi2.class, ReportApi2.VCM_DEEPLINK_PATH)
                    .postVcmDeeplink(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.VCM_DEEPLINK_PATH, content, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.getMessage();
            return Observable.error(e);
        }
    }

    public static Observable<ReportUACResponse> reportUac(@NonNull JSONObject content) {
        // Follows the same flow as reportVcm, aimed at UAC_PATH. The logged prefix repeats the
        // path by hand, so update both if the constant changes.
        HttpLogger.logContent(new StringBuilder(), TAG, "->api/rest/report/v3/uacs2s->content=", content, "NetClient");
        try {
            return HttpCoreFacade.createService(ReportApi2.class, ReportApi2.UAC_PATH)
                    .postUac(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.UAC_PATH, content, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.getMessage();

            return Observable.error(e);
        }
    }

    public static Observable<ReportThirdtResponse> reportLinkRecord(@NonNull JSONObject content) {
        // The logged prefix is a hand-written copy of LINK_RECORD_PATH.
        HttpLogger.logContent(new StringBuilder(), TAG, "->api/rest/report/link/record->content=", content, "NetClient");
        try {
            return HttpCoreFacade.createService(ReportApi2.class, ReportApi2.LINK_RECORD_PATH)
                    .postLinkRecord(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.LINK_RECORD_PATH, content, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.getMessage();
            return Observable.error(e);
        }
    }

    public static Observable<ReportSourceResponse> reportSource(@NonNull JSONObject content) {
        // The logged prefix is a hand-written copy of SOURCE_REPORT_PATH.
        HttpLogger.logContent(new StringBuilder(), TAG, "->api/rest/report/sourcereport->content=", content, "NetClient");
        try {
            return HttpCoreFacade.createService(ReportApi2.class, ReportApi2.SOURCE_REPORT_PATH)
                    .postSourceReport(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.SOURCE_REPORT_PATH, content, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.getMessage();
            return Observable.error(e);
        }
    }

    public static Observable<ReportSourceResponse> reportDrcSource(@NonNull JSONObject content) {
        // Sends to the DRC path but yields the same ReportSourceResponse type as reportSource.
        HttpLogger.logContent(new StringBuilder(), TAG, "->api/rest/drc/sourceReport->content=", content, "NetClient");
        try {
            return HttpCoreFacade.createService(ReportApi2.class, ReportApi2.DRC_SOURCE_REPORT_PATH)
                    .postDrcSourceReport(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.DRC_SOURCE_REPORT_PATH, content, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.getMessage();
            return Observable.error(e);
        }
    }

    /**
     * Takes no content: null is passed as the JSON payload, so the body is whatever
     * JsonBodyBuilder builds from the path alone.
     */
    public static Observable<ReportChannelResponse> channel() {
        LogUtils.log("NetClient", "MediaSourceApiProxy->channel->content=");
        try {
            return HttpCoreFacade.createService(ReportApi2.class, ReportApi2.CHANNEL_PATH)
                    .postChannel(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.CHANNEL_PATH, null, null))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.getMessage();
            return Observable.error(e);
        }
    }

    /**
     * crash report
     */
    public static Observable<ReportCrashResponse> crash(JSONObject config) {
        // Unlike the report methods, only the method name is logged here, not the payload.
        LogUtils.log("NetClient", "[crash]");
        try {
            Observable<ReportCrashResponse> result = HttpCoreFacade.createService(ReportApi2.class, ReportApi2.CRASH_PATH)
                    .postCrash(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.CRASH_PATH, config, null))
                    .subscribeOn(Schedulers.io());
            return result;
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ReportErrorResponse> error(JSONObject config) {
        // Logs only the method name. config goes unchanged to APP_ERROR_PATH.
        LogUtils.log("NetClient", "[error]");
        try {
            Observable<ReportErrorResponse> result = HttpCoreFacade.createService(ReportApi2.class, ReportApi2.APP_ERROR_PATH)
                    .postAppError(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.APP_ERROR_PATH, config, null))
                    .subscribeOn(Schedulers.io());
            return result;
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<AppsFlyerPushResponse> getAppsFlyerPushData(JSONObject config) {
        // Logs only the method name before posting config to the push path.
        LogUtils.log("NetClient", "[getAppsFlyerPushData]");
        try {
            Observable<AppsFlyerPushResponse> result = HttpCoreFacade.createService(ReportApi2.class, ReportApi2.APPSFLYER_PUSH_PATH)
                    .postAppsFlyerPush(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.APPSFLYER_PUSH_PATH, config, null))
                    .subscribeOn(Schedulers.io());
            return result;
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ExposeRespone> expose(JSONObject config) {
        LogUtils.log("NetClient", "[expose]");
        try {
            // The catch below handles only JSONException, which the body builder declares. Any
            // other exception from creating the service or making the call reaches the caller
            // instead of becoming an error stream.
            Observable<ExposeRespone> result = HttpCoreFacade.createService(ReportApi2.class, ReportApi2.DRC_EXPOSE_PATH)
                    .postExpose(JsonBodyBuilder.buildJsonRequestWithMeta(ReportApi2.DRC_EXPOSE_PATH, config, null))
                    .subscribeOn(Schedulers.io());
            return result;
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }
}
