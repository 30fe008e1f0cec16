/*
 * Retrofit declaration for the remote configuration endpoint: a POST of a prebuilt request body
 * that emits the wrapped AbConfigurationsResp as an RxJava Observable.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import com.dordeno.vivashow.network.AbConfigurationsResp;
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

import io.reactivex.Observable;

public interface AbConfigurationApi {

    /**
     * ModelConfigLoader also passes this path when building request metadata and creating the
     * service.
     */
    String CONFIG_PATH = "/api/rest/support/appConfig/v2/configuration";

    @POST(CONFIG_PATH)
    Observable<MiddleBaseDataWrapper<AbConfigurationsResp>> fetchConfiguration(@Body RequestBody requestBody);
}
