package deviceid;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.PreferenceUtils;
import appcontext.AppContextHolder;

/**
 * The app's device identity and its user-time facts: install, first launch, last launch and
 * device registration times, and the server time.
 * <p>
 * The device is registered on this device: the first fetch makes a random numeric id (the id
 * "not digest") and its MD5 hex digest (the device id), records the registration time and keeps
 * all three. Listeners are told after each fetch. Server time is the local clock (offset 0).
 * Times that were never recorded read as -1.
 */
public class AppTimeUtil {

    private static final String STORE = "app_time_util";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_ID_NOT_DIGEST = "device_id_not_digest";
    private static final String KEY_REGISTER_TIME = "register_time";
    private static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";

    /** App.recordFirstOpenTime writes this; SplashActivity writes the splash one. */
    private static final String KEY_FIRST_OPEN_TIME = "app_first_open_time";
    private static final String KEY_FIRST_SPLASH_TIME = "app_first_open_date";

    /** A user counts as new for one day after registration. */
    private static final long NEW_USER_MILLIS = 24L * 60 * 60 * 1000;

    private static final List<DeviceIdListener> listeners = new CopyOnWriteArrayList<>();

    private static long previousLaunchTime = Long.MIN_VALUE;

    public static void init() {
        getLastLaunchTime();
    }

    public static void addListener(DeviceIdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(DeviceIdListener listener) {
        listeners.remove(listener);
    }

    /** Makes the device id if there is none yet, then tells every listener. */
    public static void startFetch() {
        int type;
        synchronized (AppTimeUtil.class) {
            String deviceId = PreferenceUtils.getString(STORE, KEY_DEVICE_ID, "");
            if (deviceId == null || deviceId.isEmpty()) {
                long notDigest = new SecureRandom().nextLong() & Long.MAX_VALUE;
                PreferenceUtils.putLong(STORE, KEY_DEVICE_ID_NOT_DIGEST, notDigest);
                PreferenceUtils.putString(STORE, KEY_DEVICE_ID, md5(String.valueOf(notDigest)));
                PreferenceUtils.putLong(STORE, KEY_REGISTER_TIME, System.currentTimeMillis());
                type = 2;
            } else {
                type = 1;
            }
        }
        for (DeviceIdListener listener : listeners) {
            listener.onDeviceIdResult(type);
        }
    }

    public static void requestDeviceId() {
        startFetch();
    }

    /** Empty until the first fetch. */
    public static String getDeviceId() {
        return PreferenceUtils.getString(STORE, KEY_DEVICE_ID, "");
    }

    /** 0 until the first fetch. */
    public static long getDeviceIdNotDigest() {
        return PreferenceUtils.getLong(STORE, KEY_DEVICE_ID_NOT_DIGEST, 0L);
    }

    /** When the device was registered, in epoch milliseconds; -1 before the first fetch. */
    public static long getRegisterTime() {
        return PreferenceUtils.getLong(STORE, KEY_REGISTER_TIME, -1L);
    }

    public static boolean isNewUser() {
        long registerTime = getRegisterTime();
        return registerTime < 0 || System.currentTimeMillis() - registerTime < NEW_USER_MILLIS;
    }

    /** A reinstall cannot be told apart on the device alone, so it is never reported. */
    public static boolean isReinstall() {
        return false;
    }

    public static int getReinstallFlag() {
        return isReinstall() ? 1 : 0;
    }

    public static long getInstallTime() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return -1L;
        }
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return -1L;
        }
    }

    public static long getFirstOpenTime() {
        long time = PreferenceUtils.getLong(KEY_FIRST_OPEN_TIME, KEY_FIRST_OPEN_TIME, 0L);
        return time > 0 ? time : -1L;
    }

    public static long getFirstLaunchTime() {
        return getFirstOpenTime();
    }

    /** The first time the splash page was passed. */
    public static long getSplashTime() {
        return PreferenceUtils.getLong(KEY_FIRST_SPLASH_TIME, -1L);
    }

    /**
     * When the app was launched before this process; the first call in a process reads it and
     * records the current launch.
     */
    public static synchronized long getLastLaunchTime() {
        if (previousLaunchTime == Long.MIN_VALUE) {
            previousLaunchTime = PreferenceUtils.getLong(STORE, KEY_LAST_LAUNCH_TIME, -1L);
            PreferenceUtils.putLong(STORE, KEY_LAST_LAUNCH_TIME, System.currentTimeMillis());
        }
        return previousLaunchTime;
    }

    // The template list request names the same three times differently.

    public static long getRecommendFrom() {
        return getInstallTime();
    }

    public static long getNeedClearExposeData() {
        return getFirstLaunchTime();
    }

    public static long getLocaleLanguage() {
        return getLastLaunchTime();
    }

    /** Server time minus local time. */
    public static long getTimeOffset() {
        return 0L;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + getTimeOffset();
    }

    public static long getCurrentTime() {
        return getServerTime();
    }

    public static long currentTime() {
        return getServerTime();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }
}
