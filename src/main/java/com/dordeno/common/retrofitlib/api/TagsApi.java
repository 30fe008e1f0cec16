/*
 * Retrofit interface with two form-encoded POST calls. Each sends its map entries as form fields
 * and emits the response, wrapped in BaseDataWrapper, through an RxJava Flowable.
 */
package com.dordeno.common.retrofitlib.api;

import com.lorlavia.mobile.tools.service.upload.HashTagBean;
import com.selterel.garvotia.module.service.multivideo.VideoTagRecommendEntity;
import com.selterel.garvotia.retrofit.entity.base.BaseDataWrapper;

import java.util.Map;

import io.reactivex.Flowable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TagsApi {

    @FormUrlEncoded
    @POST("/api/rest/support/recommendtags")
    Flowable<BaseDataWrapper<VideoTagRecommendEntity>> recommendTags(@FieldMap Map<String, String> map);

    /**
     * Map values are Objects; Retrofit turns each into a form value through its string converter,
     * toString by default.
     */
    @FormUrlEncoded
    @POST("/api/rest/support/template/hashtag")
    Flowable<BaseDataWrapper<HashTagBean>> hashTags(@FieldMap Map<String, Object> map);

}
