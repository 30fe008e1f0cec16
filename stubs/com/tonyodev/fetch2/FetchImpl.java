/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads over HttpURLConnection, each file in one block, up to the concurrent limit at a time. */
final class FetchImpl implements Fetch {
    private static final Map<String, FetchImpl> INSTANCES = new HashMap<>();

    private final String namespace;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<FetchListener> listeners = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Downloads are kept only in this map, so they vanish with the process, whereas Fetch2 keeps
     * them in a database and lists them again after a restart.
     */
    private final Map<Integer, Item> items = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile boolean closed;

    static FetchImpl forConfiguration(FetchConfiguration configuration) {
        FetchImpl fetch = INSTANCES.get(configuration.namespace);
        if (fetch == null || fetch.closed) {
            fetch = new FetchImpl(configuration);
            INSTANCES.put(configuration.namespace, fetch);
        }
        return fetch;
    }

    private FetchImpl(FetchConfiguration configuration) {
        namespace = configuration.namespace;
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit, r -> {
            Thread t = new Thread(r, "fetch-" + namespace);
            t.setDaemon(true);
            return t;
        });
    }

    private final class Item implements Download, DownloadBlock {
        final Request request;
        final long created;
        volatile Status status = Status.ADDED;
        volatile Error error = Error.NONE;
        volatile long downloaded;
        volatile long total = -1;
        volatile long bytesPerSecond;

        Item(Request request) {
            this.request = request;
            created = System.currentTimeMillis();
        }

        /** The item as it stands now, for an event the main thread reads later. */
        Item(Item now) {
            request = now.request;
            created = now.created;
            status = now.status;
            error = now.error;
            downloaded = now.downloaded;
            total = now.total;
            bytesPerSecond = now.bytesPerSecond;
        }

        @Override public int getId() { return request.getId(); }
        @Override public String getUrl() { return request.getUrl(); }
        @Override public String getFile() { return request.getFile(); }
        @Override public Status getStatus() { return status; }
        @Override public Error getError() { return error; }
        @Override public int getProgress() {
            if (status == Status.COMPLETED) return 100;
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }
        @Override public long getDownloaded() { return downloaded; }
        @Override public long getTotal() { return total; }
        @Override public long getCreated() { return created; }
        @Override public long getDownloadedBytesPerSecond() { return bytesPerSecond; }
        @Override public Extras getExtras() { return request.getExtras(); }
        @Override public int getDownloadId() { return request.getId(); }
        @Override public long getDownloadedBytes() { return downloaded; }
    }

    private interface Event {
        void send(FetchListener l);
    }

    private void post(Event event) {
        main.post(() -> {
            List<FetchListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (FetchListener l : copy) event.send(l);
        });
    }

    @Override
    public Set<FetchListener> getListenerSet() {
        synchronized (listeners) {
            return new LinkedHashSet<>(listeners);
        }
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch enqueue(Request request) {
        Item item = items.get(request.getId());
        if (item != null && (item.status == Status.QUEUED || item.status == Status.DOWNLOADING)) {
            return this;
        }
        Item fresh = new Item(request);
        items.put(request.getId(), fresh);
        post(l -> l.onAdded(fresh));
        start(fresh);
        return this;
    }

    @Override
    public Fetch enqueue(List<Request> requests) {
        for (Request r : requests) enqueue(r);
        return this;
    }

    private void start(Item item) {
        item.status = Status.QUEUED;
        // waitingOnNetwork is always false and onWaitingNetwork is never sent, since the
        // configured network type is not checked here.
        post(l -> l.onQueued(item, false));
        executor.execute(() -> run(item));
    }

    private void run(Item item) {
        if (item.status != Status.QUEUED) return;
        item.status = Status.DOWNLOADING;
        // Every start, a resume included, begins again from byte zero and overwrites the file,
        // unlike Fetch2, which continues a paused download with a range request.
        item.downloaded = 0;
        // The whole file is one block and onDownloadBlockUpdated is never sent, while Fetch2 can
        // split a download into several parallel blocks.
        List<DownloadBlock> blocks = Collections.singletonList(item);
        post(l -> l.onStarted(item, blocks, 1));
        File file = new File(item.getFile());
        long begin = System.currentTimeMillis();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                fail(item, code == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL, null);
                return;
            }
            item.total = c.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (item.status != Status.DOWNLOADING) return;
                    out.write(buf, 0, n);
                    item.downloaded += n;
                    long ms = Math.max(1, System.currentTimeMillis() - begin);
                    item.bytesPerSecond = item.downloaded * 1000 / ms;
                    long eta = item.total > 0 && item.bytesPerSecond > 0
                            ? (item.total - item.downloaded) * 1000 / item.bytesPerSecond : -1;
                    Item now = new Item(item);
                    post(l -> l.onProgress(now, eta, now.bytesPerSecond));
                }
            }
            if (item.total < 0) item.total = item.downloaded;
            item.status = Status.COMPLETED;
            post(l -> l.onCompleted(item));
        } catch (Exception e) {
            fail(item, Error.UNKNOWN_IO_ERROR, e);
        }
    }

    private void fail(Item item, Error error, Throwable t) {
        item.status = Status.FAILED;
        item.error = error.with(t);
        post(l -> l.onError(item, error, t));
    }

    @Override
    public Fetch pause(int id) {
        Item item = items.get(id);
        if (item != null && (item.status == Status.QUEUED || item.status == Status.DOWNLOADING)) {
            item.status = Status.PAUSED;
            post(l -> l.onPaused(item));
        }
        return this;
    }

    @Override
    public Fetch resume(int id) {
        Item item = items.get(id);
        if (item != null && item.status == Status.PAUSED) {
            post(l -> l.onResumed(item));
            start(item);
        }
        return this;
    }

    @Override
    public Fetch delete(int id) {
        Item item = items.remove(id);
        if (item != null) {
            item.status = Status.DELETED;
            new File(item.getFile()).delete();
            post(l -> l.onDeleted(item));
        }
        return this;
    }

    @Override
    public Fetch getDownloads(Func<List<Download>> func) {
        List<Download> all;
        synchronized (items) {
            all = new ArrayList<>(items.values());
        }
        main.post(() -> func.call(all));
        return this;
    }

    @Override
    public Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func) {
        return getDownloadsWithStatus(Collections.singletonList(status), func);
    }

    @Override
    public Fetch getDownloadsWithStatus(List<Status> statuses, Func<List<Download>> func) {
        List<Download> picked = new ArrayList<>();
        synchronized (items) {
            for (Item item : items.values()) {
                if (statuses.contains(item.status)) picked.add(item);
            }
        }
        main.post(() -> func.call(picked));
        return this;
    }

    @Override
    public void close() {
        closed = true;
        listeners.clear();
        executor.shutdownNow();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
