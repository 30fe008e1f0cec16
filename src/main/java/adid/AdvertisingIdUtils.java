package adid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id of the device (null when Google Play services cannot tell it) and its
 * limit-ad-tracking flag. Blocks: call off the main thread.
 */
public class AdvertisingIdUtils {

    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getInfo(context);
        return info == null ? null : info.getId();
    }

    /** The same id, under the name some callers use. */
    public static String getGaid(Context context) {
        return getAdvertisingId(context);
    }

    /** True also when the id cannot be read. */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        AdvertisingIdClient.Info info = getInfo(context);
        return info == null || info.isLimitAdTrackingEnabled();
    }

    private static AdvertisingIdClient.Info getInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            return null;
        }
    }
}
