package deviceid;

/**
 * Told when AppTimeUtil has a device id. type is 2 when the id was made by this fetch and 1 when
 * it was already stored.
 */
public abstract class DeviceIdListener {
    public abstract void onDeviceIdResult(int type);
}
