/*
 * Declares the Retrofit endpoints for device registration, deactivation, reporting and info
 * updates. Each posts a caller-built RequestBody and emits the parsed reply as an Observable:
 * DeviceInfoResponse for register and deviceInfoUpdate, BaseResponse otherwise.
 */
package com.dordeno.mobile.platform.device.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import response.DeviceInfoResponse;

public interface DeviceApi {
    /**
     * A leading slash makes Retrofit resolve each path from the host root, ignoring any path in
     * the base URL.
     */
    String REGISTER_PATH = "/api/rest/dc/v3/r";
    String DEACTIVATE_PATH = "/api/rest/dc/v2/deactivateDeivce";
    String REPORT_PATH = "/api/rest/dc/v3/report";
    String DEVICE_INFO_UPDATE_PATH = "/api/rest/dc/v3/deviceInfoUpdate";
    String DEVICE_REPORT_PATH = "/api/rest/dc/v3/deviceReport";

    @POST(REGISTER_PATH)
    Observable<DeviceInfoResponse> register(@Body RequestBody body);

    @POST(DEACTIVATE_PATH)
    Observable<BaseResponse> deactivateDevice(@Body RequestBody body);

    @POST(REPORT_PATH)
    Observable<BaseResponse> report(@Body RequestBody body);

    @POST(DEVICE_INFO_UPDATE_PATH)
    Observable<DeviceInfoResponse> deviceInfoUpdate(@Body RequestBody body);

    @POST(DEVICE_REPORT_PATH)
    Observable<BaseResponse> deviceReport(@Body RequestBody body);
}
