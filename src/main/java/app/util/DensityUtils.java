/*
 * Every public method ends in dpToPx(Context, float), which multiplies by the density that
 * density() picks. The overloads without a context pass null so that density() takes the
 * system-resources branch, and the int-taking forms widen the value to float first.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion, rounded to the nearest whole pixel. Without a context the system
 * display density is used.
 */
public class DensityUtils {

    private static float density(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 and then truncating rounds to the nearest pixel: 10.3 dp at density 2.75
        // gives 28.325 + 0.5 = 28.825, which becomes 28.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(null, dp);
    }

    public static int getDpValue(float dp) {
        return dpToPx(null, dp);
    }
}
