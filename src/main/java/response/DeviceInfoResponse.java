package response;

import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer of the device registration and device-info update: the registered device user.
 */
public class DeviceInfoResponse extends BaseResponse {
    public DeviceUserInfo data;
}
