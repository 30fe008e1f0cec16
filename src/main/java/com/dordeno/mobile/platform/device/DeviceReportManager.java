/*
 * Reports this device's information to the server and tracks progress in one shared state, so
 * foreground triggers don't start overlapping reports. reportWhenForeground goes ahead only when
 * no report is running or done and the app is in the foreground. It marks the state as reporting
 * under the instance lock, then hands off to reportDeviceInfo on an io thread. reportDeviceInfo
 * needs a device id and sends the request. It ends in reported on a successful response, or back
 * in unreported on any failure, so a later foreground call can try again.
 */
package com.dordeno.mobile.platform.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.DeviceApiClient;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import deviceinfo.DeviceInfoManager;
import deviceinfo.ForegroundTracker;

import io.reactivex.annotations.NonNull;

import logging.Logger;


import io.reactivex.schedulers.Schedulers;

public class DeviceReportManager {

    /**
     * unRegionReport means no report yet or the last one failed, regionReporting means a request
     * is in flight, and regionReported means the server accepted it.
     */
    public enum WorkState {
        unRegionReport,
        regionReporting,
        regionReported
    }

    public static final String TAG = "DeviceReportManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile DeviceReportManager instance;
    /**
     * Written from io-thread callbacks and read by callers on other threads, so volatile keeps
     * each write visible.
     */
    public volatile WorkState workState = WorkState.unRegionReport;

    public static DeviceReportManager getInstance() {
        if (instance == null) {
            synchronized (DeviceReportManager.class) {
                if (instance == null) {
                    instance = new DeviceReportManager();
                }
            }
        }
        return instance;
    }

    public final void reportDeviceInfo() {
        if (DeviceInfoManager.getInstance().getUserInfo() == null
                || TextUtils.isEmpty(DeviceInfoManager.getInstance().getUserInfo().deviceId)) {
            Logger.info(TAG, "deviceId is empty");
            return;
        }
        workState = WorkState.regionReporting;
        // retry(1) resubscribes once after any error, so onError is reached only after two failed
        // attempts.
        DeviceApiClient.reportDevice()
                .retry(1L, Functions.alwaysTrue())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {

                        if (null != baseResponse && baseResponse.success) {
                            workState = WorkState.regionReported;
                        } else {
                            workState = WorkState.unRegionReport;
                        }

                        Logger.info(TAG, "reportDeviceInfo Success = " + new Gson().toJson(baseResponse));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        workState = WorkState.unRegionReport;
                        Logger.error(TAG, "reportDeviceInfo onError = ", e);
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}
                });
    }

    public void reportWhenForeground() {
        synchronized (this) {
            if (workState != WorkState.unRegionReport) {
                Logger.info(TAG, "regionReported or regionReporting");
                return;
            }
            if (!ForegroundTracker.isForeground()) {
                Logger.info(TAG, "is not foreground");
                return;
            }
            // Marking reporting before the lock is released stops a second caller from passing the
            // check while the io work is still pending.
            workState = WorkState.regionReporting;
        }

        Single.just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        synchronized (DeviceReportManager.this) {
                            // Resetting first matters. If the device id is missing,
                            // reportDeviceInfo returns without touching the state, which then
                            // stays unreported instead of stuck at reporting.
                            workState = WorkState.unRegionReport;
                            reportDeviceInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}
                });
    }
}
