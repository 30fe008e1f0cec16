package constants;

/**
 * Packages of the apps the share channels open.
 */
public final class PackageNames {
    /** The video app's packages, by region: the first one installed is shared to. */
    public static final String[] TIKTOK = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};

    private PackageNames() {
    }
}
