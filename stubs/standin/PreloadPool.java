// Stand-in support for the Google Mobile Ads stand-in's preload API: the ad units that
// MobileAds.startPreload was given. A preloaded unit stays available, as the SDK refills its buffer
// after each poll.
package standin;

import java.util.HashSet;
import java.util.Set;

public final class PreloadPool {

    private static final Set<String> UNITS = new HashSet<>();

    private PreloadPool() {
    }

    public static synchronized void add(String format, String adUnitId) {
        UNITS.add(format + "/" + adUnitId);
    }

    public static synchronized boolean has(String format, String adUnitId) {
        return UNITS.contains(format + "/" + adUnitId);
    }
}
