/*
 * getAndroidIdMD5 hashes the UTF-8 bytes of what getAndroidId returns and gives the digest as 32
 * lower-case hex digits.
 */
package device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The Android id of the device, plain or as its MD5 hash ("" when there is none).
 */
public class MediaDeviceUtil {

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getAndroidIdMD5(Context context) {
        String androidId = getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            // Signum 1 reads the digest as positive, and %032x keeps its leading zeros, so a
            // digest starting with byte 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
