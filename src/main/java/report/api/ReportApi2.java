/*
 * Declares the report endpoints as an annotated service interface. Each method POSTs a prebuilt
 * request body (RequestBody) to its path constant and returns an Observable of the matching response
 * model. ReportApi builds the bodies and calls these methods, passing the same path constant to
 * both the service factory and the body builder. The constants are therefore the single place
 * where an endpoint path is defined.
 */
package report.api;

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

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

import io.reactivex.Observable;

public interface ReportApi2 {

    /**
     * The first eight paths are written without a leading slash and the last three with one. These
     * exact strings are passed on unchanged, so any edit must match how the base address is
     * joined.
     */
    String VCM_DEEPLINK_PATH = "api/rest/report/vcmdeeplink";
    String UAC_PATH = "api/rest/report/v3/uacs2s";
    String LINK_RECORD_PATH = "api/rest/report/link/record";
    String SOURCE_REPORT_PATH = "api/rest/report/sourcereport";
    String DRC_SOURCE_REPORT_PATH = "api/rest/drc/sourceReport";
    String CHANNEL_PATH = "api/rest/report/channel";
    String CRASH_PATH = "api/rest/report/crash";
    String APP_ERROR_PATH = "api/rest/report/app/error";
    String CHANGE_DEEPLINK_PATH = "/api/rest/report/change/deeplink";
    String APPSFLYER_PUSH_PATH = "/api/rest/report/attribution/appflyer/push";
    String DRC_EXPOSE_PATH = "/api/rest/drc/expose";

    @POST(VCM_DEEPLINK_PATH)
    Observable<ReportVCMResponse> postVcmDeeplink(@Body RequestBody requestBody);

    @POST(UAC_PATH)
    Observable<ReportUACResponse> postUac(@Body RequestBody requestBody);

    @POST(LINK_RECORD_PATH)
    Observable<ReportThirdtResponse> postLinkRecord(@Body RequestBody requestBody);

    @POST(SOURCE_REPORT_PATH)
    Observable<ReportSourceResponse> postSourceReport(@Body RequestBody requestBody);

    /**
     * Source reports and DRC source reports go to different paths but share the
     * ReportSourceResponse model.
     */
    @POST(DRC_SOURCE_REPORT_PATH)
    Observable<ReportSourceResponse> postDrcSourceReport(@Body RequestBody requestBody);

    @POST(CHANNEL_PATH)
    Observable<ReportChannelResponse> postChannel(@Body RequestBody requestBody);

    @POST(CRASH_PATH)
    Observable<ReportCrashResponse> postCrash(@Body RequestBody requestBody);

    @POST(APP_ERROR_PATH)
    Observable<ReportErrorResponse> postAppError(@Body RequestBody requestBody);

    @POST(CHANGE_DEEPLINK_PATH)
    Observable<ChangeLinkResponse> postChangeDeeplink(@Body RequestBody requestBody);

    /**
     * Posts config to APPSFLYER_PUSH_PATH and returns the server's push data response.
     */
    @POST(APPSFLYER_PUSH_PATH)
    Observable<AppsFlyerPushResponse> postAppsFlyerPush(@Body RequestBody requestBody);

    @POST(DRC_EXPOSE_PATH)
    Observable<ExposeRespone> postExpose(@Body RequestBody requestBody);
}
