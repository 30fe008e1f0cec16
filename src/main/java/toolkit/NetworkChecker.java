/*
 * Checks the active network through ConnectivityManager; a missing context or service counts as
 * offline.
 */
package toolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network. */
public class NetworkChecker {

    /** extra is not used. */
    public static boolean isConnected(Context context, Object extra) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // A null active network, or one that is still connecting, gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
