/*
 * Loads recommended video tags using the cached result first and the network second. A cached JSON
 * result from preferences is delivered to the callback at once, then the network request runs. Its
 * result reaches the callback only if it differs from the cached one, and a separate save callback
 * writes it back as JSON. Hashtag requests are passed straight to the API without caching.
 */
package com.dordeno.common.retrofitlib.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.lorlavia.mobile.tools.service.upload.HashTagBean;
import com.selterel.garvotia.module.service.multivideo.VideoTagRecommendEntity;

import java.util.Map;

import appcontext.AppContextHolder;

import logging.Logger;

import api.BaseApi;
import network.ClientParams;
import network.RetrofitClient;

import app.util.PreferenceUtils;

public class TagsProxy {
    public static final String TAG = "TagsProxy";
    public static final String modelcode = "modelcode";

    public static TagsApi getApi() {
        return RetrofitClient.create(TagsApi.class);
    }

    public static void getRecommendTags(Map<String, String> requestMap, RetrofitCallback<VideoTagRecommendEntity> callback) {
        String saveKey = getCacheKey(requestMap);
        AppContextHolder.get();
        VideoTagRecommendEntity result = null;
        String strResult = PreferenceUtils.getString(saveKey, "");
        // An empty default means no cached entry, so the first network result is the only
        // delivery.
        if (!TextUtils.isEmpty(strResult)) {
            Logger.log(TAG, "strResult:" + strResult);
            result = new Gson().fromJson(strResult, VideoTagRecommendEntity.class);
            // The callback can therefore fire twice: once here with cached data and again from the
            // network.
            callback.onSuccess(result);
            Logger.log(TAG, "return cache ");
            Logger.log(TAG, result.toString());
        }

        // A copy that is effectively final, so the anonymous callback can capture the cached
        // value.
        VideoTagRecommendEntity finalResult = result;

        BaseApi.Task task = BaseApi.Task.create(getApi().recommendTags(requestMap), new RetrofitCallback<VideoTagRecommendEntity>() {
            @Override
            public void onSuccess(VideoTagRecommendEntity videoTagRecommendEntity) {
                // 只在结果与缓存不同时回调
                if (videoTagRecommendEntity != null
                        && (finalResult == null || !(videoTagRecommendEntity.toString().equals(finalResult.toString())))) {
                    Logger.log(TAG, "videoTagRecommendEntity:" + videoTagRecommendEntity.toString());
                    callback.onSuccess(videoTagRecommendEntity);
                }
            }
        });
        // Set after the task is created and before execute() is called. It writes non-null results
        // under the same key the cache read used.
        task.saveCallback = new RetrofitCallback<VideoTagRecommendEntity>() {
            @Override
            public void onSuccess(VideoTagRecommendEntity result) {
                if (result != null) {
                    AppContextHolder.get();
                    PreferenceUtils.putString(saveKey, new Gson().toJson(result));
                }
            }
        };

        task.execute();
    }

    public static void getHashTags(Map<String, Object> requestMap, RetrofitCallback<HashTagBean> callback) {
        BaseApi.Task task;

        task = BaseApi.Task.create(getApi().hashTags(requestMap), callback);

        task.execute();
    }

    @NonNull
    public static String getCacheKey(Map<String, String> requestMap) {
        // For example, modelcode "m1", region "US" and language "en" give "VIDEO_TAG_CACHEm1USen".
        // A map without modelcode appends "null", while a null map skips the code entirely.
        StringBuilder builder = new StringBuilder("VIDEO_TAG_CACHE");
        if (requestMap != null) {
            builder.append(requestMap.get(modelcode));
        }
        builder.append(ClientParams.current.getRegion());
        builder.append(ClientParams.current.getLanguage());
        return builder.toString();
    }
}
