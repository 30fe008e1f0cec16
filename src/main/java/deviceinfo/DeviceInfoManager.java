package deviceinfo;

import com.dordeno.mobile.platform.device.model.DeviceUserInfo;

import deviceid.AppTimeUtil;

/**
 * The registered device user as the device platform sees it, read from the device identity that
 * AppTimeUtil keeps (its deviceId is empty until the device has been registered).
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public DeviceUserInfo getUserInfo() {
        DeviceUserInfo info = new DeviceUserInfo();
        info.deviceId = AppTimeUtil.getDeviceId();
        info.duid = AppTimeUtil.getDeviceIdNotDigest();
        info.registerTime = AppTimeUtil.getRegisterTime();
        info.deviceModel = DeviceUserInfo.getDeviceModel();
        return info;
    }
}
