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

import jz.o_2;

import jz.a_2;

import okhttp3.e0_2;

import os.z_2;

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
    String outMakeUrl = "api/rest/cfc/file/out/make";
    String outQueryResultUrl = "api/rest/cfc/file/out/queryResult";
    String developMakeUrl = "api/rest/cfc/file/develop/make";
    String preMakeMakeUrl = "api/rest/cfc/file/preMake/make";
    String preMakeQueryResultUrl = "api/rest/cfc/file/preMake/queryResult";
    String simpleMakeSyncUrl = "api/rest/cfc/simple/make/sync";
    String simpleMakeAsyncUrl = "api/rest/cfc/simple/make/async";
    String simpleMakeAsyncQueryResultUrl = "api/rest/cfc/simple/make/async/queryResult";

    @o_2(deleteUrl)
    z_2<BaseResponse> delete(@a_2 e0_2 body);

    @o_2(updateTitleUrl)
    z_2<BaseResponse> updateTitle(@a_2 e0_2 body);

    @o_2(makeUrl)
    z_2<ValmeVikMakeResponse> make(@a_2 e0_2 body);

    @o_2(simpleMakeAsyncUrl)
    z_2<ValmeVikMakeResponse> simpleMakeAsync(@a_2 e0_2 body);

    @o_2(simpleMakeSyncUrl)
    z_2<SimpleValmeVikResponse> simpleMakeSync(@a_2 e0_2 body);

    @o_2(simpleMakeAsyncQueryResultUrl)
    z_2<ValmeVikQueryResponse> simpleMakeAsyncQueryResult(@a_2 e0_2 body);

    @o_2(outMakeUrl)
    z_2<TencentCompositeMakeResponse> outMake(@a_2 e0_2 body);

    @o_2(queryResultUrl)
    z_2<ValmeVikQueryResponse> queryResult(@a_2 e0_2 body);

    @o_2(queryListUrl)
    z_2<ValmeVikQueryListResponse> queryList(@a_2 e0_2 body);

    /**
     * queryDetail parses into ValmeVikQueryListResponse.Data, the nested type of the list
     * response, not into a response type of its own.
     */
    @o_2(queryDetailUrl)
    z_2<ValmeVikQueryListResponse.Data> queryDetail(@a_2 e0_2 body);

    @o_2(outQueryResultUrl)
    z_2<TencentCompositeQueryResponse> outQueryResult(@a_2 e0_2 body);

    @o_2(developMakeUrl)
    z_2<VideoEnhanceMakeResponse> developMake(@a_2 e0_2 body);

    /**
     * preMakeMake shares ValmeVikMakeResponse with make and simpleMakeAsync, but
     * preMakeQueryResult parses LocalValmeVikQueryResponse instead of
     * ValmeVikQueryResponse.
     */
    @o_2(preMakeMakeUrl)
    z_2<ValmeVikMakeResponse> preMakeMake(@a_2 e0_2 body);

    @o_2(preMakeQueryResultUrl)
    z_2<LocalValmeVikQueryResponse> preMakeQueryResult(@a_2 e0_2 body);
}
