/*
 * On creation, prepares download networking. It builds a listener that forwards key-value
 * monitoring events to the user behavior service and initializes AppTimeUtil. It then obtains an
 * OkHttp builder from MonitorUtils wired to that listener and sets 30-second connect, read and
 * write timeouts on it.
 */
package com.selterel.garvotia.tool.download;

import appcontext.AppContextHolder;

import com.dordeno.mobile.platform.monitor.model.MonitorType;
import com.dordeno.vivashow.router.AdvanceRouterMapXML;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import monitor.MonitorUtils;
import monitor.KvEventListener;

import deviceid.AppTimeUtil;

import okhttp3.OkHttpClient;

public class DownloadRouterMap extends AdvanceRouterMapXML {

    @Override
    public void onCreate() {
        // The service is looked up again on every event rather than cached, and the event goes out
        // with the application context from AppContextHolder.
        KvEventListener mKvEventListener = new KvEventListener() {
            @Override
            public void onKVEvent(String eventId, HashMap<String, String> extraMap) {
                XYUserBehaviorService userBehaviorService = ModuleServiceMgr.getService(XYUserBehaviorService.class);
                userBehaviorService.onKVEvent(AppContextHolder.getContext(), eventId, extraMap);
            }
        };
        AppTimeUtil.init();
        // The builder is created with the listener above, so monitoring events raised through it
        // reach onKVEvent; the timeouts are applied to it afterward.
        OkHttpClient.Builder okHttpBuilder = MonitorUtils.newOkHttpBuilder(mKvEventListener, MonitorType.Unknown);
        // You can change timeout value.
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
    }
}
