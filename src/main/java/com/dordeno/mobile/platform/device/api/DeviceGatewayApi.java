/*
 * Declares the same register, deactivate, report and info update calls as DeviceApi under the
 * /api/rest/gw prefix, with no deviceReport endpoint.
 */
package com.dordeno.mobile.platform.device.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import response.DeviceInfoResponse;

/**
 * Package-private, so only code in this api package can build a client from it.
 */
interface DeviceGatewayApi {
    String REGISTER_PATH = "/api/rest/gw/dc/v3/r";
    String DEACTIVATE_PATH = "/api/rest/gw/dc/v2/deactivateDeivce";
    String REPORT_PATH = "/api/rest/gw/dc/v3/report";
    String DEVICE_INFO_UPDATE_PATH = "/api/rest/gw/dc/v3/deviceInfoUpdate";

    @POST(REGISTER_PATH)
    Observable<DeviceInfoResponse> register(@Body RequestBody body);

    @POST(DEACTIVATE_PATH)
    Observable<BaseResponse> deactivateDevice(@Body RequestBody body);

    @POST(REPORT_PATH)
    Observable<BaseResponse> report(@Body RequestBody body);

    @POST(DEVICE_INFO_UPDATE_PATH)
    Observable<DeviceInfoResponse> deviceInfoUpdate(@Body RequestBody body);
}
