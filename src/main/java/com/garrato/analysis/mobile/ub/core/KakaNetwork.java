/*
 * Tracks device connectivity for the SDK held by SdkInstance and tells it about reconnects.
 * registerConnectivityReceiver installs KakaNetworkReceiver for connectivity broadcasts. On each
 * broadcast the receiver re-reads the operator and network type into the shared volatile static
 * fields through refreshNetworkInfo. If the device is connected, it then calls onNetworkConnected,
 * no more than once per MIN_INTERVAL_MS. getNetworkType works out a generation label on demand
 * without touching the cached fields, and lastUpdateTime is the shared throttle state, readable
 * and settable from outside.
 */
package com.garrato.analysis.mobile.ub.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import sdk.SdkInstance;

public class KakaNetwork {
    public static final String TAG = "KakaNetwork";

    // Minimum time between two reports triggered by connectivity changes
    public static final long MIN_INTERVAL_MS = 15000L;
    /**
     * Epoch milliseconds of the last reported reconnect; starting at 0 means the first qualifying
     * broadcast always passes the interval check.
     */
    public static volatile long lastUpdateTime = 0;
    /**
     * Written by refreshNetworkInfo on the broadcast thread; volatile so other threads see the
     * latest value without locking.
     */
    public static volatile String networkType = "";
    public static volatile String networkSubtype = "";
    public static volatile String operatorName = "";

    /**
     * Uses the context stored in SdkInstance, so that context must be set before this is called;
     * each call registers a new receiver, so calling twice gives two onReceive calls per
     * broadcast.
     */
    public static void registerConnectivityReceiver() {
        Context context = SdkInstance.getInstance().getContext();
        KakaNetworkReceiver receiver = new KakaNetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Returns true when the state cannot be determined (no context, no ConnectivityManager, or an
     * exception), so unknown counts as connected; false comes only from a present manager
     * reporting no active network or a disconnected one.
     */
    public static boolean isNetworkConnected() {
        Context context = SdkInstance.getInstance().getContext();
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (null != networkInfo) {
                        return networkInfo.isConnected();
                    }
                    return false;
                }
            } catch (Exception ignore) {
            }
        }
        return true;
    }

    public static void refreshNetworkInfo(Context context) {
        if (context == null) return;
        // The operator name is read independently of the network-state permission; an empty name
        // and a SecurityException both store "unknown".
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            String name = manager.getNetworkOperatorName();
            operatorName = TextUtils.isEmpty(name) ? "unknown" : name;
        } catch (SecurityException ex) {
            operatorName = "unknown";
        }
        try {
            // Checking the grant up front makes a missing permission store "Unknown" instead of
            // depending on the exception path, which would leave the old values in place.
            boolean hasPermission = context.getPackageManager().checkPermission(
                    "android.permission.ACCESS_NETWORK_STATE",
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                networkType = "Unknown";
                networkSubtype = "Unknown";
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cm) {
                networkType = "Unknown";
                networkSubtype = "Unknown";
                return;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only Wi-Fi and mobile are classified; another connected type, such as ethernet,
            // leaves networkType and networkSubtype at their previous values. Mobile stores the
            // coarse label "2G/3G" with the subtype name from NetworkInfo.
            if (info != null && info.isConnected()) {
                if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                    networkType = "Wi-Fi";
                    networkSubtype = "Unknown";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = "2G/3G";
                    networkSubtype = info.getSubtypeName();
                }
            } else {
                networkType = "Unknown";
                networkSubtype = "Unknown";
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Unlike refreshNetworkInfo, this computes the label on every call and maps the numeric mobile
     * subtype to a generation; every failure, including a null context, falls through to
     * "Unknown".
     */
    public static String getNetworkType() {
        try {
            Context ctx = SdkInstance.getInstance().getContext();
            boolean hasPerm = ctx.getPackageManager()
                    .checkPermission("android.permission.ACCESS_NETWORK_STATE",
                            ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                return "Unknown";
            }
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "Wi-Fi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = info.getSubtype();
                    return mapSubtypeToGeneration(subtype);
                }
            }
        } catch (Throwable ignored) {
        }
        return "Unknown";
    }

    /**
     * Example: NETWORK_TYPE_EDGE gives "2G", NETWORK_TYPE_UMTS gives "3G", and an unlisted value
     * such as 99 gives "Unknown(99)", so the raw code stays visible.
     */
    public static String mapSubtypeToGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM: {
                return "2G";
            }
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                return "3G";
            }
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: {
                return "4G";
            }
            case 20: {
                return "5G";
            }
            default: {
                return "Unknown(" + subtype + ")";
            }
        }
    }

    /**
     * Refreshes the cached fields on every broadcast, before deciding whether to report, so they
     * stay current even when no report follows.
     */
    public static class KakaNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered right at registration reflects the existing state
            // rather than a change, so it never triggers a report.
            boolean isInitialStickyBroadcast = isInitialStickyBroadcast();
            // Starts as true so that a SecurityException counts as no connectivity and suppresses
            // the report.
            boolean noConnectivity = true;
            try {
                noConnectivity = !KakaNetwork.isNetworkConnected();
            } catch (SecurityException ex) {
            }
            refreshNetworkInfo(context);
            long now = System.currentTimeMillis();
            // Example: with lastUpdateTime 100000 and now 110000 the interval is 10000, not above
            // 15000, so only the fields are refreshed; at now 120000 the interval is 20000 and a
            // report is made.
            long interval = now - lastUpdateTime;
            // On a real reconnect, make sure the SDK is set up and notify it, at most once per interval
            if (!isInitialStickyBroadcast && !noConnectivity && interval > MIN_INTERVAL_MS) {
                if (!SdkInstance.getInstance().isInitialized()) {
                    SdkInstance.getInstance().initialize(context, false);
                }
                // The timestamp is taken after any initialization, so time spent initializing does
                // not count toward the next interval.
                lastUpdateTime = System.currentTimeMillis();
                SdkInstance.getInstance().onNetworkConnected();
            }
        }
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Returns the value passed in, which is also the new stored value; the parameter shadows the
     * field, hence the class-qualified assignment.
     */
    public static long setLastUpdateTime(long lastUpdateTime) {
        KakaNetwork.lastUpdateTime = lastUpdateTime;
        return lastUpdateTime;
    }
}
