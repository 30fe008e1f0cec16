/*
 * Limits a cache by total bytes: canKeep refuses files while the running total exceeds mMaxSize,
 * so trimming deletes files in list order until the rest fits. The two-argument constructor takes
 * its limit from free storage space through resolveMaxSize.
 */
package app.cache;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SizeLimitedCache extends AbstractFileCache {

    public final long mMaxSize;

    public SizeLimitedCache(long maxSize) {
        super();
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.mMaxSize = maxSize;
    }

    public SizeLimitedCache(long maxSize, long optimalMaxSize) {
        super();
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.mMaxSize = resolveMaxSize(maxSize, optimalMaxSize);
    }

    // Uses maxSize only when mounted external storage has more free space than maxSize.
    public static long resolveMaxSize(long maxSize, long optimalMaxSize) {
        String externalStorage = "";
        // If the state lookup throws NullPointerException, the empty string counts as not mounted
        // and optimalMaxSize is returned.
        try {
            externalStorage = Environment.getExternalStorageState();
        } catch (NullPointerException ignore) {
        }
        if (Environment.MEDIA_MOUNTED.equals(externalStorage)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSizeLong();
            // Free bytes are available blocks times block size. For example, with maxSize at 500
            // MB and 300 MB free, optimalMaxSize is used.
            long availableSize = stat.getAvailableBlocksLong() * blockSize;
            if (availableSize <= maxSize) {
                return optimalMaxSize;
            }
            return maxSize;
        } else {
            File file = Environment.getDataDirectory();
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSizeLong();
            final long availableSize = stat.getAvailableBlocksLong() * blockSize;
        }
        return optimalMaxSize;
    }

    @Override
    public boolean canKeep(File file, long size, int count) {
        // size is the total length of the files not yet deleted, so files are removed until it
        // drops to mMaxSize or below.
        return size <= mMaxSize;
    }
}
