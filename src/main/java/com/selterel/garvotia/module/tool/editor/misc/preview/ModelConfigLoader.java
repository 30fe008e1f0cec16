/*
 * Requests the remote model configuration for one model name and hands the result to a
 * RetrofitCallback. loadModelConfig builds a JSON parameter object from the register time and the
 * stored delivery preferences, wraps it with request metadata, and posts it through
 * AbConfigurationApi. It converts the response into an AppModelConfig whose tools list holds one
 * ModelConfig per non-null configuration entry. The request and the conversion run on the IO
 * scheduler, and the callback runs on the Android main thread. The callback receives onSuccess
 * then onFinish, or onException alone.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import android.content.Context;
import android.text.TextUtils;

import app.template.AbTraceCache;
import appcontext.AppContextHolder;
import deviceid.AppTimeUtil;
import api.BaseApi;
import com.dordeno.vivashow.network.AbConfigurationBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.garvotia.module.service.model.AppModelConfig;
import com.selterel.garvotia.module.service.model.ModelConfig;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.util.PreferenceUtils;

public class ModelConfigLoader extends BaseApi {

    public ModelConfigLoader() {
        super();
    }

    public static void loadModelConfig(String modelName, final RetrofitCallback<AppModelConfig> onResponse) {
        JSONObject paramObj = new JSONObject();
        RequestBody body = null;
        try {
            long time = AppTimeUtil.getRegisterTime();
            // A value of -1 marks an unknown register time, so the current time is sent instead.
            if (time == -1) {
                time = AppTimeUtil.getCurrentTime();
            }
            paramObj.put("registerTime", time);
            paramObj.put("configType", 1);
            // The same name goes out as both the model code and the scene code.
            paramObj.put("modelCodes", modelName);
            paramObj.put("sceneCodes", modelName);
            AppContextHolder.ensureInitialized();
            // The delivery type defaults to 2 when nothing is stored. Only type 3 adds the
            // detailDelivery field, and only when the stored string is non-empty.
            final int deliveryType = PreferenceUtils.getInt("sp_delivery_type", 2);
            paramObj.put("deliveryType", deliveryType);
            if (deliveryType == 3) {
                Context context = AppContextHolder.context;
                String deliveryStr = PreferenceUtils.getString("sp_detail_delivery", "");
                if (!TextUtils.isEmpty(deliveryStr)) {
                    paramObj.put("detailDelivery", deliveryStr);
                }
            }
            body = JsonBodyBuilder.buildJsonRequestWithMeta(AbConfigurationApi.CONFIG_PATH, paramObj, null);
        } catch (JSONException e2) {
            // A JSON error reaches the caller synchronously as a RuntimeException, before any
            // request is made or any callback fires.
            throw new RuntimeException(e2);
        }
        // If the builder yields no body, the method returns without a request and without any
        // callback, so a caller waiting for onFinish hears nothing.
        if (body == null) {
            return;
        }
        // concatMap with prefetch 2 turns each response into exactly one AppModelConfig.
        // subscribeOn(io) keeps the network call and the conversion off the main thread, and
        // observeOn delivers the results on the main thread.
        HttpCoreFacade.createService(AbConfigurationApi.class, AbConfigurationApi.CONFIG_PATH)
                .fetchConfiguration(body)
                .concatMap(baseList -> Observable.<AppModelConfig>create(emitter -> {
                    // AB trace data is recorded under the banner key for this single model
                    // whenever the response succeeds with data, even if it carries no
                    // configuration entries.
                    if (baseList != null && baseList.isSuccess()
                            && baseList.getData() != null) {
                        final List<String> modelNames = new ArrayList<>();
                        modelNames.add(modelName);
                        AbTraceCache.INSTANCE.addAbTrace("banner", modelNames, baseList.getData().getTraces());
                    }
                    // A config is emitted for every response, including unsuccessful ones, so
                    // onSuccess can receive a config whose tools list was never set.
                    AppModelConfig config = new AppModelConfig();
                    final ArrayList list = new ArrayList();
                    if (baseList != null && baseList.isSuccess() && baseList.getData() != null
                            && baseList.getData().getConfiguration() != null
                            && !baseList.getData().getConfiguration().isEmpty()) {
                        for (AbConfigurationBean infoBean : baseList.getData().getConfiguration()) {
                            // Null entries are skipped: three entries with one null give a tools
                            // list of two ModelConfig items, in response order.
                            if (infoBean != null) {
                                ModelConfig bannerInfo = new ModelConfig();
                                bannerInfo.setId(infoBean.getVcmConfigId());
                                // The type and the event type are copied only when non-null;
                                // otherwise ModelConfig keeps its own values.
                                if (infoBean.getInfoType() != null) {
                                    bannerInfo.setType(infoBean.getInfoType());
                                }
                                bannerInfo.setTitle(infoBean.getConfigTitle());
                                bannerInfo.setDesc(infoBean.getConfigDetail());
                                bannerInfo.setImage(infoBean.getConfigUrl());
                                if (infoBean.getEventCode() != null) {
                                    bannerInfo.setEventType(infoBean.getEventCode());
                                }
                                bannerInfo.setEventContent(infoBean.getEventContent());
                                bannerInfo.setExtend(infoBean.getExtendInfo());
                                list.add(bannerInfo);
                            }
                        }
                    }
                    if (!list.isEmpty()) {
                        config.setToolsConfig(list);
                    }
                    emitter.onNext(config);
                    emitter.onComplete();
                }), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppModelConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AppModelConfig appModelConfig) {
                        onResponse.onSuccess(appModelConfig);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava ends a stream with either onError or onComplete, so after an
                        // error onException is called and onFinish is not.
                        onResponse.onException(e);
                    }

                    @Override
                    public void onComplete() {
                        onResponse.onFinish();
                    }
                });
    }

}
