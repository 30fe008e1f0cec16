// Stand-in for the native video engine's asset stream bridge (xiaoying.utils.QStreamAssets, native, not
// rebuilt): it keeps the asset manager and the prefix under which the engine reads assets.
package xiaoying.utils;

import android.content.res.AssetManager;

public class QStreamAssets {
    public static AssetManager mAssetManager;
    public static String mPrefix;

    public static int native_Init(String prefix, AssetManager assetManager) {
        mPrefix = prefix;
        mAssetManager = assetManager;
        return 0;
    }
}
