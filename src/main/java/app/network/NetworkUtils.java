/*
 * Answers connectivity questions through ConnectivityManager's NetworkInfo API. getNetworkType
 * uses the shared context from AppContextHolder and checks Wi-Fi before mobile, so a device on
 * both is labelled Wi-Fi. Each boolean check returns false when the context, the service or the
 * network info is null.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import appcontext.AppContextHolder;

public class NetworkUtils {
    public static String getNetworkType() {
        Context context = AppContextHolder.context;
        if (context == null) {
            // Returns a label rather than null when the shared context is null, so callers always
            // get a string.
            return "NetWork-context-null";
        }

        if (isWifiConnected(context)) {
            return "NetWork-Wifi";
        }

        if (isMobileConnected(context)) {
            return "NetWork-Mobile";
        }

        return "NetWork-Other";
    }

    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;
            NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                // isAvailable reports whether mobile connectivity is possible, not whether it is
                // established, unlike the isConnected test used for Wi-Fi.
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isActiveNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            // Looks only at the current default network, whatever its type.
            return activeNetInfo.isAvailable();
        }
        return false;
    }

    /**
     * Same checks as isMobileConnected, but for the Wi-Fi network type and using isConnected.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }
        return false;
    }
}
