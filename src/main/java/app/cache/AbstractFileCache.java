/*
 * Trims a cache directory by deleting the files that a subclass refuses to keep. evict queues an
 * EvictTask on one single-thread executor, so trims run one at a time. Each task touches the file,
 * lists its parent directory through CacheFiles and passes that list to trimToLimit. trimToLimit
 * starts from the total length and the file count, then calls canKeep on each file in list order,
 * lowering both totals after every successful delete so later files are judged against the reduced
 * totals.
 */
package app.cache;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractFileCache implements FileRemover {
    public final ExecutorService mExecutor;

    public class EvictTask implements Callable<Void> {

        public final File mFile;

        public EvictTask(File file) {
            mFile = file;
        }

        @Override
        public Void call() throws Exception {
            evictFile(mFile);
            return null;
        }
    }

    public AbstractFileCache() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void evict(File file) throws IOException {
        EvictTask task = new EvictTask(file);
        mExecutor.submit(task);
    }

    public final long totalSize(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    public final void evictFile(File file) throws IOException {
        CacheFiles.touch(file);
        List<File> files = CacheFiles.listFiles(file.getParentFile());
        trimToLimit(files);
    }

    public final void trimToLimit(List<File> files) {
        long size = totalSize(files);
        int count = files.size();
        for (File file : files) {
            boolean fileOk = canKeep(file, size, count);
            if (!fileOk) {
                long fileSize = file.length();
                boolean deleted = file.delete();
                // A failed delete leaves size and count unchanged. For example, with a two-file
                // limit and three files, deleting the first brings count to 2 and the rest are
                // kept.
                if (deleted) {
                    count--;
                    size -= fileSize;
                    file.toString();
                } else {
                    file.toString();
                }
            }
        }
    }

    public abstract boolean canKeep(File file, long size, int count);

}
