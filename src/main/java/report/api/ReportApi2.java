/*
 * Declares the report endpoints as an annotated service interface. Each method POSTs a prebuilt
 * request body of type e0_2 to its path constant and returns an RxTimer of the matching response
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

import rest.Body;
import rest.Post;

import okhttp3.e0_2;

import reactive.RxTimer;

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

    @Post(VCM_DEEPLINK_PATH)
    RxTimer<ReportVCMResponse> postVcmDeeplink(@Body e0_2 requestBody);

    @Post(UAC_PATH)
    RxTimer<ReportUACResponse> postUac(@Body e0_2 requestBody);

    @Post(LINK_RECORD_PATH)
    RxTimer<ReportThirdtResponse> postLinkRecord(@Body e0_2 requestBody);

    @Post(SOURCE_REPORT_PATH)
    RxTimer<ReportSourceResponse> postSourceReport(@Body e0_2 requestBody);

    /**
     * Source reports and DRC source reports go to different paths but share the
     * ReportSourceResponse model.
     */
    @Post(DRC_SOURCE_REPORT_PATH)
    RxTimer<ReportSourceResponse> postDrcSourceReport(@Body e0_2 requestBody);

    @Post(CHANNEL_PATH)
    RxTimer<ReportChannelResponse> postChannel(@Body e0_2 requestBody);

    @Post(CRASH_PATH)
    RxTimer<ReportCrashResponse> postCrash(@Body e0_2 requestBody);

    @Post(APP_ERROR_PATH)
    RxTimer<ReportErrorResponse> postAppError(@Body e0_2 requestBody);

    @Post(CHANGE_DEEPLINK_PATH)
    RxTimer<ChangeLinkResponse> postChangeDeeplink(@Body e0_2 requestBody);

    /**
     * Posts config to APPSFLYER_PUSH_PATH and returns the server's push data response.
     */
    @Post(APPSFLYER_PUSH_PATH)
    RxTimer<AppsFlyerPushResponse> postAppsFlyerPush(@Body e0_2 requestBody);

    @Post(DRC_EXPOSE_PATH)
    RxTimer<ExposeRespone> postExpose(@Body e0_2 requestBody);
}
