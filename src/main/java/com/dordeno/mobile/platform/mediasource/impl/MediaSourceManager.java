/*
 * Works out the app's install attribution from the locally loaded setting model and reports it to
 * a callback, sometimes followed by a deep link config fetched from the server. init stores the
 * listener and the setting's mediaSource in static fields, maps the source type to an Attribution,
 * then saves and reports it. It may then start fetchDeepLinkConfig, which reports the same
 * AttributionResult a second time with its config filled in. All state is static, so init must run
 * before the getters or fetchDeepLinkConfig are used.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.mediasource.MediaSourceCallback;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO;
import com.dordeno.mobile.platform.report.api.model.ReportVCMResponse;
import com.dordeno.mobile.platform.viva_setting.TestMediaSource;
import com.dordeno.mobile.platform.viva_setting.VivaSettingModel;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import hf.VcmIdCodec;
import io.reactivex.disposables.Disposable;
import os.AnalyticsHelper;
import pf.ReportApi;
import ss.NonNullValue;
import us.Consumer2;
import wf.VivaSettingLoader;

public class MediaSourceManager {

    /**
     * Set by init; receives the first attribution result and also the second one from
     * fetchDeepLinkConfig.
     */
    public static MediaSourceCallback listener;

    /**
     * Left unchanged when the loader returns null, so it stays null until a setting model loads.
     */
    public static com.dordeno.mobile.platform.viva_setting.TestMediaSource mediaSource;

    /**
     * Starts as ORGANIC and changes only when init matches a listed type.
     */
    public static Attribution attribution = Attribution.ORGANIC;

    public static com.dordeno.mobile.platform.viva_setting.TestMediaSource getMediaSource() {
        return mediaSource;
    }

    public static MediaSourceCallback getListener() {
        return listener;
    }

    public static Attribution getAttribution() {
        return attribution;
    }

    /**
     * listener must be non-null when the source is valid and not organic, because it is called
     * without a check.
     */
    public static void init(Context context, MediaSourceCallback listener) {
        MediaSourceManager.listener = listener;
        VivaSettingModel vivaSettingModel = VivaSettingLoader.load(context);
        if (vivaSettingModel != null) {
            mediaSource = vivaSettingModel.mediaSource;
        }

        if (isMediaSourceValid()) {
            //拿到归属
            if (!"organic".equals(mediaSource.type)) {
                // Matching is case-sensitive, so a type such as "facebook" matches nothing and
                // leaves attribution as it was (ORGANIC on a first run), yet it is still saved and
                // reported.
                if ("FaceBook".equals(mediaSource.type)) {
                    attribution = Attribution.Facebook;
                } else if ("DouYin".equals(mediaSource.type)) {
                    attribution = Attribution.DouYin;
                } else if ("KuaiShou".equals(mediaSource.type)) {
                    attribution = Attribution.KuaiShou;
                } else if ("Tiktok".equals(mediaSource.type)) {
                    attribution = Attribution.TikTok;
                } else if ("UAC".equals(mediaSource.type)) {
                    attribution = Attribution.UAC;
                } else if ("Firebase".equals(mediaSource.type)) {
                    attribution = Attribution.Firebase;
                } else if ("LME".equals(mediaSource.type)) {
                    attribution = Attribution.Lme;
                }

                AttributionResult result = new AttributionResult();
                // Persists the attribution through the instance from the parent package's
                // MediaSourceManager.getInstance() before reporting it.
                com.dordeno.mobile.platform.mediasource.MediaSourceManager.getInstance().saveAttribution(attribution);
                result.setAttribution(attribution);
                MediaSourceManager.listener.onAttributionResult(result);

                // Only a non-empty vcmId starts the deep link step; with null or "" the first
                // result is the only one reported.
                if (!TextUtils.isEmpty(mediaSource.vcmId)) {
                    Objects.toString(attribution);
                    //超时 500ms 后请求 vcm 配置
                    zs.RxCompletable.wrap(io.reactivex.internal.operators.completable.f_2.n)
                            .timeout(500, TimeUnit.MILLISECONDS)
                            .doOnError(new Consumer2<Throwable>() {
                                // This runs only when the completable fails, which includes the
                                // 500 ms timeout; a completion before then skips the fetch.
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    fetchDeepLinkConfig(result);
                                }
                            })
                            .subscribe();
                }
            }
        }
    }

    /**
     * False for a null source, a null or empty type, or "turn-off"; "organic" counts as valid
     * here, but init then skips attribution for it.
     */
    public static boolean isMediaSourceValid() {
        return mediaSource != null && !TextUtils.isEmpty(mediaSource.type) && !"turn-off".equals(mediaSource.type);
    }

    /**
     * Needs mediaSource to be non-null, since its vcmId is read directly.
     */
    public static void fetchDeepLinkConfig(AttributionResult initialAttribution) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request still goes out with whatever the object
        // holds.
        try {
            jsonObject.put("vcmId", MediaSourceManager.mediaSource.vcmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportApi.reportVcm(jsonObject).subscribe(new AnalyticsHelper<ReportVCMResponse>() {

            // Errors are swallowed, so a failed request leaves the listener with only the first
            // result.
            @Override
            public void onError(@NonNullValue Throwable t) {
            }

            @Override
            public void onSubscribe(@NonNullValue Disposable d) {

            }

            @Override
            public void onNext(@NonNullValue ReportVCMResponse vcmResponse) {
                new Gson().toJson(vcmResponse);

                // A reply with success false or null data is ignored.
                if (vcmResponse.success && vcmResponse.data != null) {
                    DeepLinkConfigVO deepLinkConfig = new DeepLinkConfigVO();
                    deepLinkConfig.vcmId = VcmIdCodec.INSTANCE.encode(getMediaSource().vcmId);
                    deepLinkConfig.todocode = vcmResponse.data.todocode;
                    deepLinkConfig.todocontent = vcmResponse.data.todocontent;
                    deepLinkConfig.extra = vcmResponse.data.extra;
                    // The same AttributionResult sent from init is changed in place and sent
                    // again, so a listener that kept the first reference sees the config appear on
                    // it.
                    initialAttribution.setDeepLinkConfigVO(deepLinkConfig);
                    listener.onAttributionResult(initialAttribution);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
