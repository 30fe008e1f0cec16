/*
 * Reports the active network's kind from ConnectivityManager, and the device's first IPv4 address
 * from the network interfaces, as strings. A missing context, service or network gives "NONE"; any
 * failure in the address lookup gives "".
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The kind of the active network and the device's IP address, for reports.
 */
public final class NetworkInfoUtils {
    private NetworkInfoUtils() {
    }

    /** "WIFI", "MOBILE", "OTHER", or "NONE". */
    public static String getNetworkType(Context context) {
        // A null context or missing service leads to "NONE" below.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any type other than Wi-Fi or mobile, for example Ethernet, gives "OTHER".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return "OTHER";
        }
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are checked in the order the system lists them, and
            // the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address matched, or when listing the interfaces threw or returned null.
        return "";
    }
}
