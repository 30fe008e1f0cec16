/*
 * Holds a device's registration data, with registerDuration and registerTime at -1 until assigned,
 * and builds a model label from build properties.
 */
package com.dordeno.mobile.platform.device.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class DeviceUserInfo {
    public long duid;

    public String zoneCode;

    public int matchType;

    public String deviceId;

    public long registerDuration = -1L;

    public long lastRequestTime;

    public long registerTime = -1L;

    public String deviceModel;


    /**
     * Joins manufacturer and model with a space, e.g. "Maker" and "X1" give "Maker X1"; returns
     * null if either is empty.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                return manufacturer + " " + model;
            }
        }
        return null;
    }
}
