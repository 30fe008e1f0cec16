package storage;

import app.util.PreferenceUtils;

/** Small values kept across starts (such as the tapped splash ad, DC_KEY_SPLASH_AD_DATA). */
public class DataCenter {

    public static String getString(String key, String defaultValue) {
        return PreferenceUtils.getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    public static void remove(String key) {
        PreferenceUtils.remove(key);
    }
}
