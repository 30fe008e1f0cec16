// Stand-in for the video engine's native library loader (nativelib, not rebuilt): there is no native
// engine library on this host, so loading records only that it was asked for.
package nativelib;

import android.content.Context;

public final class SoLibraryLoader {
    private static volatile boolean loaded;

    private SoLibraryLoader() {
    }

    public static void load(Context context) {
        loaded = true;
    }
}
