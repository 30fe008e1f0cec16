package app.device;

import android.text.TextUtils;

import deviceid.AppTimeUtil;

/** The registered device user, as AppTimeUtil keeps it; null until the device has an id. */
public class DeviceInfoHolder {

    public static final class DeviceUserInfo {
        public final String deviceId;
        public final long duid;
        /** Registration time in epoch milliseconds, -1 when unknown. */
        public final long registerTime;

        public DeviceUserInfo(String deviceId, long duid, long registerTime) {
            this.deviceId = deviceId;
            this.duid = duid;
            this.registerTime = registerTime;
        }
    }

    public static DeviceUserInfo getDeviceUserInfo() {
        String deviceId = AppTimeUtil.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return new DeviceUserInfo(deviceId, AppTimeUtil.getDeviceIdNotDigest(), AppTimeUtil.getRegisterTime());
    }
}
