/*
 * Limits a cache by file count: canKeep refuses a file while the running count is above mMaxCount,
 * so trimming deletes from the start of the list.
 */
package app.cache;

import java.io.File;

public class CountLimitedCache extends AbstractFileCache {

    public final int mMaxCount;

    public CountLimitedCache(int count) {
        super();
        if (count <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.mMaxCount = count;
    }

    @Override
    public boolean canKeep(File file, long size, int count) {
        return count <= mMaxCount;
    }
}
