package media.cache;

import android.content.Context;

import appcontext.AppContextHolder;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The one disk cache that template preview players read videos through: up to 200 MB under the
 * app's cache directory, the least recently used videos evicted first.
 */
public final class VideoCacheManager {
    private static final long MAX_BYTES = 200L * 1024 * 1024;
    private static volatile VideoCacheManager instance;

    private final Cache cache;

    public static VideoCacheManager getInstance() {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    private VideoCacheManager(Context context) {
        cache = new SimpleCache(new File(context.getCacheDir(), "video_cache"),
                new LeastRecentlyUsedCacheEvictor(MAX_BYTES), new StandaloneDatabaseProvider(context));
    }

    public Cache getCache() {
        return cache;
    }
}
