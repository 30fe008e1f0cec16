package com.dordeno.mobile.platform.device.api;

import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.Locale;

import org.json.JSONObject;

import deviceinfo.DeviceInfoManager;
import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;
import io.reactivex.Observable;

/**
 * Builds the device platform's requests and sends them through the app's HTTP core.
 */
public class DeviceApiClient {

    /**
     * The device region report (DeviceApi.deviceReport): the device user with the device's
     * country, language and model.
     */
    public static Observable<BaseResponse> reportDevice() {
        return Observable.defer(() -> {
            DeviceUserInfo user = DeviceInfoManager.getInstance().getUserInfo();
            Locale locale = Locale.getDefault();
            JSONObject content = new JSONObject()
                    .put("deviceId", user.deviceId)
                    .put("duid", user.duid)
                    .put("zoneCode", locale.getCountry())
                    .put("countryCode", locale.getCountry())
                    .put("language", locale.toString())
                    .put("deviceModel", user.deviceModel)
                    .put("registerTime", user.registerTime);
            DeviceApi api = HttpCoreFacade.createService(DeviceApi.class, DeviceApi.DEVICE_REPORT_PATH);
            return api.deviceReport(JsonBodyBuilder.buildJsonRequest(DeviceApi.DEVICE_REPORT_PATH, content));
        });
    }
}
