/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.List;
import java.util.Set;

/**
 * A download manager: enqueued requests are downloaded into their files, and the listeners hear of
 * each step on the main thread.
 */
public interface Fetch {
    Set<FetchListener> getListenerSet();

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch enqueue(Request request);

    Fetch enqueue(List<Request> requests);

    Fetch pause(int id);

    Fetch resume(int id);

    Fetch delete(int id);

    Fetch getDownloads(Func<List<Download>> func);

    Fetch getDownloadsWithStatus(Status status, Func<List<Download>> func);

    Fetch getDownloadsWithStatus(List<Status> statuses, Func<List<Download>> func);

    void close();

    boolean isClosed();

    final class Impl {
        private Impl() {
        }

        /** One instance per namespace; a closed one is made anew. */
        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            return FetchImpl.forConfiguration(configuration);
        }
    }
}
