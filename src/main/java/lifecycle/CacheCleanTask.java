package lifecycle;

/**
 * Runs the disk cache cleanup of {@link AppLifecycleManager}.
 */
public final class CacheCleanTask implements Runnable {

    public CacheCleanTask() {
    }

    /**
     * The int argument is ignored; both constructors build the same task.
     */
    public CacheCleanTask(int variant) {
    }

    @Override
    public final void run() {
        AppLifecycleManager.clearDiskCacheIfDue();
    }
}
