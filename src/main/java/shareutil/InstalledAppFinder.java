package shareutil;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Which of a share channel's apps is installed.
 */
public final class InstalledAppFinder {
    private InstalledAppFinder() {
    }

    /** Index of the first package in packages that is installed, -1 when none is. */
    public static int findInstalledIndex(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packages.size(); i++) {
            try {
                pm.getPackageInfo(packages.get(i), 0);
                return i;
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            }
        }
        return -1;
    }
}
