package netutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client description sent with every signed API request: platform, OS version, device model,
 * package and app version, as JSON text.
 */
public final class ClientInfoUtil {
    private ClientInfoUtil() {
    }

    public static String getClientInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            if (context != null) {
                info.put("packageName", context.getPackageName());
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    info.put("appVersion", pi.versionName);
                } catch (Exception ignored) {
                    // version unknown
                }
            }
        } catch (JSONException ignored) {
            // keys are fixed strings
        }
        return info.toString();
    }
}
