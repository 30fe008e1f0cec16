package storage;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.FileUtils;

/**
 * Copies a file out of an app's assets to a local path.
 */
public final class AssetCopier {
    private AssetCopier() {
    }

    /**
     * Writes the asset to localPath, making its folder when missing; false when the folder cannot
     * be made. A read or write failure is thrown.
     */
    public static boolean copyAsset(String assetPath, String localPath, AssetManager assets) throws IOException {
        File target = new File(localPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            FileUtils.copy(in, out);
        }
        return true;
    }
}
