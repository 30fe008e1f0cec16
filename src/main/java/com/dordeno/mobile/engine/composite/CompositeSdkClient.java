/*
 * Static entry point to the composite SDK. Every method except getCompositeSupport forwards its
 * arguments unchanged to the CompositeSdkImpl.Holder.INSTANCE singleton and returns that call's
 * result, so all state lives in that singleton. getCompositeSupport instead reads CompositeSupport
 * directly. A caller would normally start with init, optionally passing InitParams, which carry a
 * config listener and an OCV template configuration. Composite jobs then report back through
 * listeners, while the query, update and delete calls return z_2 streams from the singleton.
 */
package com.dordeno.mobile.engine.composite;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dordeno.mobile.engine.composite.api.ICompositeResultListener;
import com.dordeno.mobile.engine.composite.api.IOCVCompositeListener;
import com.dordeno.mobile.engine.composite.keep.Keep;
import com.dordeno.mobile.engine.composite.model.CompositeModel;
import com.dordeno.mobile.engine.composite.ocv.model.OCVCompositeConfig;
import com.dordeno.mobile.engine.composite.ocv.model.OCVCompositeModel;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryListResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

import config.ConfigListener;
import support.CompositeSupport;

import os.z_2;

/**
 * 合成 SDK 外部调用入口
 */
@Keep
public class CompositeSdkClient {

    /**
     * 初始化合成 SDK
     *
     * @param context Context
     */
    public static void init(Context context) {
        // This overload passes null parameters, so neither a config listener nor an OCV config is
        // supplied at start-up.
        init(context, null);
    }

    /**
     * 初始化合成 SDK
     *
     * @param context Context
     * @param params  初始化参数(OCV 模版的初始化参数)
     */
    public static void init(Context context, InitParams params) {
        // A null context is ignored without any error. Passing the application context keeps the
        // SDK from holding a reference to a short-lived context such as an activity.
        if (context == null) {
            return;
        }
        CompositeSdkImpl.Holder.INSTANCE.init(context.getApplicationContext(), params);
    }


    /**
     * 初始化数据
     *
     * @param params ocv模版参数
     */
    public static void initData(InitParams params) {
        // Supplies template parameters separately from init, using the same InitParams type.
        CompositeSdkImpl.Holder.INSTANCE.initData(params);
    }

    /**
     * 简单合成
     */
    public static void simpleComposite(CompositeModel model, ICompositeResultListener listener) {
        CompositeSdkImpl.Holder.INSTANCE.simpleComposite(model, listener);
    }

    /**
     * 合成
     */
    public static void composite(CompositeModel model, ICompositeResultListener listener) {
        CompositeSdkImpl.Holder.INSTANCE.composite(model, listener);
    }

    /**
     * 本地云合成
     */
    public static void localValmeVik(List<List<CompositeModel>> modelList, ICompositeResultListener listener) {
        // Takes a list of model lists, all of which are reported through a single listener.
        CompositeSdkImpl.Holder.INSTANCE.localValmeVik(modelList, listener);
    }

    /**
     * OCV 合成
     */
    public static void ocvComposite(OCVCompositeModel model, final IOCVCompositeListener listener) {
        // The listener is of the OCV type, not the general result listener used by simpleComposite
        // and composite.
        CompositeSdkImpl.Holder.INSTANCE.ocvComposite(model, listener);
    }

    /**
     * 主题卡点
     */
    public static void stuckPointComposite(OCVCompositeModel model, IOCVCompositeListener listener) {
        CompositeSdkImpl.Holder.INSTANCE.stuckPointComposite(model, listener);
    }

    /**
     * 主题卡点（指定时长）
     */
    public static void stuckPointComposite(OCVCompositeModel model, int duration, IOCVCompositeListener listener) {
        // This overload adds a duration value, which is forwarded unchanged to the singleton.
        CompositeSdkImpl.Holder.INSTANCE.stuckPointComposite(model, duration, listener);
    }

    /**
     * 查询合成状态
     *
     * @param businessId  　业务Id
     * @param isLastQuery 是否最后一次查询
     */
    public static z_2<ValmeVikQueryResponse> queryStatus(String businessId, boolean isLastQuery) {
        // This is the same status lookup that CompositeProjectImpl.queryStatus and its
        // non-melt-face query branch use.
        return CompositeSdkImpl.Holder.INSTANCE.queryStatus(businessId, isLastQuery);
    }


    /**
     * 查询云合成列表
     *
     * @param pageSize  每页的数量
     * @param pageIndex 页数
     * @param fileType  文件类型
     */

    public static z_2<ValmeVikQueryListResponse> queryList(int pageSize, int pageIndex, int fileType) {
        // Paging values are forwarded as given; this method does no range checking.
        return CompositeSdkImpl.Holder.INSTANCE.queryList(pageSize, pageIndex, fileType);
    }


    /**
     * 查询云合成详情
     *
     * @param fileId 文件 Id
     */
    public static z_2<ValmeVikQueryListResponse.Data> queryDetail(String fileId) {
        return CompositeSdkImpl.Holder.INSTANCE.queryDetail(fileId);
    }

    /**
     * 更新文件标题
     *
     * @param fileId 文件 Id
     * @param title  标题
     */

    public static z_2<BaseResponse> updateTitle(@NonNull String fileId, @NonNull String title) {
        // The NonNull annotations only document the expected input; this method itself does not
        // check for null.
        return CompositeSdkImpl.Holder.INSTANCE.updateTitle(fileId, title);
    }

    /**
     * 删除云合成文件记录
     *
     * @param fileId 文件 Id
     */

    public static z_2<BaseResponse> delete(@NonNull String fileId) {
        return CompositeSdkImpl.Holder.INSTANCE.delete(fileId);
    }

    /**
     * 获取合成支持
     */
    public static String getCompositeSupport() {
        return CompositeSupport.getSupport();
    }

    /**
     * 获取合成资源支持
     */
    @Deprecated
    public static int checkCompositeSupportLocal(CompositeModel model) {
        // Although deprecated, this still forwards to the singleton and returns its integer
        // result.
        return CompositeSdkImpl.Holder.INSTANCE.checkCompositeSupportLocal(model);
    }

    /**
     * The setters return this so calls can be chained. Any field left unset stays null.
     */
    public static class InitParams {
        public ConfigListener listener;
        public OCVCompositeConfig config;

        public InitParams setListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfigListener getListener() {
            return listener;
        }

        public OCVCompositeConfig getConfig() {
            return config;
        }

        public InitParams setConfig(OCVCompositeConfig config) {
            this.config = config;
            return this;
        }
    }

}
