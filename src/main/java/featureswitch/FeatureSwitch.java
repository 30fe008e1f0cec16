package featureswitch;

import android.app.ActivityManager;
import android.content.Context;

import appcontext.AppContextHolder;

/**
 * Feature switches that follow the device class, worked out once from the device's memory and
 * processor count: 1 for a low-end device, 2 for a mid-range one, 3 for a high-end one. A low-end
 * device stops the home page animations and shows still images in template lists.
 */
public class FeatureSwitch {

    public static final int CLASS_LOW = 1;
    public static final int CLASS_MID = 2;
    public static final int CLASS_HIGH = 3;

    private static final long GB = 1024L * 1024 * 1024;

    private static volatile int deviceClass = 0;

    public static void init() {
        getDeviceClass();
    }

    public static int getDeviceClass() {
        if (deviceClass == 0) {
            deviceClass = computeDeviceClass();
        }
        return deviceClass;
    }

    private static int computeDeviceClass() {
        long totalMem = 0L;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
        }
        int cores = Runtime.getRuntime().availableProcessors();
        if ((totalMem > 0 && totalMem < 3 * GB) || cores <= 4) {
            return CLASS_LOW;
        }
        if (totalMem > 0 && totalMem < 6 * GB) {
            return CLASS_MID;
        }
        return CLASS_HIGH;
    }

    public static boolean isStopMainAnim() {
        return getDeviceClass() == CLASS_LOW;
    }

    public static boolean isShowImageEnabled() {
        return getDeviceClass() == CLASS_LOW;
    }

    public static boolean isEnabled() {
        return isShowImageEnabled();
    }
}
