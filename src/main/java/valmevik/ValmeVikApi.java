/*
 * Declares the Retrofit service for the composite file endpoints: fourteen path constants and one
 * POST method per path. Each method takes an already-built okhttp RequestBody and returns an
 * RxJava Observable of the declared response type. ValmeVikClient builds the bodies and gets an
 * implementation of this interface from HttpCoreFacade for each call. The interface holds no state
 * and does no mapping beyond the response types it declares.
 */
package valmevik;

import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryListResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.LocalValmeVikQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.SimpleValmeVikResponse;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeMakeResponse;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.VideoEnhanceMakeResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import retrofit2.http.POST;

import retrofit2.http.Body;

import okhttp3.RequestBody;

import io.reactivex.Observable;

/**
 * @desc 合成服务
 */
public interface ValmeVikApi {
    String updateTitleUrl = "api/rest/cfc/file/updateTitle";
    String deleteUrl = "api/rest/cfc/file/delete";
    String makeUrl = "api/rest/cfc/file/make";
    String queryResultUrl = "api/rest/cfc/file/queryResult";
    String queryListUrl = "api/rest/cfc/file/queryList";
    String queryDetailUrl = "api/rest/cfc/file/queryDetail";
    /**
     * The out, develop, preMake and simple paths each sit under their own sub-path of the shared
     * api/rest/cfc prefix. None has a leading slash, so Retrofit resolves them relative to the
     * base URL's path rather than replacing it.
     */
    String outMakeUrl = "api/rest/cfc/file/out/make";
    String outQueryResultUrl = "api/rest/cfc/file/out/queryResult";
    String developMakeUrl = "api/rest/cfc/file/develop/make";
    String preMakeMakeUrl = "api/rest/cfc/file/preMake/make";
    String preMakeQueryResultUrl = "api/rest/cfc/file/preMake/queryResult";
    String simpleMakeSyncUrl = "api/rest/cfc/simple/make/sync";
    String simpleMakeAsyncUrl = "api/rest/cfc/simple/make/async";
    String simpleMakeAsyncQueryResultUrl = "api/rest/cfc/simple/make/async/queryResult";

    /**
     * delete and updateTitle parse only into BaseResponse and declare no endpoint-specific payload
     * type.
     */
    @POST(deleteUrl)
    Observable<BaseResponse> delete(@Body RequestBody body);

    @POST(updateTitleUrl)
    Observable<BaseResponse> updateTitle(@Body RequestBody body);

    @POST(makeUrl)
    Observable<ValmeVikMakeResponse> make(@Body RequestBody body);

    @POST(simpleMakeAsyncUrl)
    Observable<ValmeVikMakeResponse> simpleMakeAsync(@Body RequestBody body);

    @POST(simpleMakeSyncUrl)
    Observable<SimpleValmeVikResponse> simpleMakeSync(@Body RequestBody body);

    /**
     * The simple async query shares ValmeVikQueryResponse with queryResult, so a change to that
     * model affects how both endpoints parse.
     */
    @POST(simpleMakeAsyncQueryResultUrl)
    Observable<ValmeVikQueryResponse> simpleMakeAsyncQueryResult(@Body RequestBody body);

    /**
     * The out make and out query pair uses its own response types instead of the ValmeVik ones
     * that the other make and query methods share.
     */
    @POST(outMakeUrl)
    Observable<TencentCompositeMakeResponse> outMake(@Body RequestBody body);

    @POST(queryResultUrl)
    Observable<ValmeVikQueryResponse> queryResult(@Body RequestBody body);

    @POST(queryListUrl)
    Observable<ValmeVikQueryListResponse> queryList(@Body RequestBody body);

    /**
     * queryDetail parses into ValmeVikQueryListResponse.Data, the nested type of the list
     * response, not into a response type of its own.
     */
    @POST(queryDetailUrl)
    Observable<ValmeVikQueryListResponse.Data> queryDetail(@Body RequestBody body);

    @POST(outQueryResultUrl)
    Observable<TencentCompositeQueryResponse> outQueryResult(@Body RequestBody body);

    @POST(developMakeUrl)
    Observable<VideoEnhanceMakeResponse> developMake(@Body RequestBody body);

    /**
     * preMakeMake shares ValmeVikMakeResponse with make and simpleMakeAsync, but
     * preMakeQueryResult parses LocalValmeVikQueryResponse instead of
     * ValmeVikQueryResponse.
     */
    @POST(preMakeMakeUrl)
    Observable<ValmeVikMakeResponse> preMakeMake(@Body RequestBody body);

    @POST(preMakeQueryResultUrl)
    Observable<LocalValmeVikQueryResponse> preMakeQueryResult(@Body RequestBody body);
}
