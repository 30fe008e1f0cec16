package resource;

import appcontext.AppContextHolder;

/**
 * The app's resources in the current locale.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }
}
