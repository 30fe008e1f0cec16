/*
 * Retrofit service interface for four template and video-post endpoints. Every call is a POST
 * whose body the caller must already have serialized into an OkHttp RequestBody. Each result comes
 * back as an RxJava Observable of the parsed response type.
 */
package com.selterel.garvotia.template.net;

import com.dordeno.vivashow.entity.SpecificTemplateGroupResponseExt;
import com.dordeno.vivashow.entity.TemplateShareWordEntity;
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

import io.reactivex.Observable;

public interface TemplateApi {
    public static final String makeVideoPath = "/api/rest/videopost/makeVideo";
    public static final String queryResultPath = "/api/rest/videopost/queryResult";
    public static final String shareWordPath = "/api/rest/tc/getShareWord";
    public static final String relationTemplatePath = "/api/rest/tc/getRelationTemplatePost";

    @POST(relationTemplatePath)
    Observable<SpecificTemplateGroupResponseExt> getRelationTemplate(@Body RequestBody body);

    @POST(queryResultPath)
    Observable<QueryServerVideoMediResponse> queryResult(@Body RequestBody body);

    @POST(makeVideoPath)
    Observable<MakeServerVideoMediResponse> makeVideo(@Body RequestBody body);

    @POST(shareWordPath)
    Observable<MiddleBaseDataWrapper<TemplateShareWordEntity>> getShareWord(@Body RequestBody body);
}
