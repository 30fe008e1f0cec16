/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Context context;
    final String namespace;
    final boolean autoStart;
    final int concurrentLimit;
    final NetworkType networkType;

    private FetchConfiguration(Builder b) {
        context = b.context;
        namespace = b.namespace;
        autoStart = b.autoStart;
        concurrentLimit = b.concurrentLimit;
        networkType = b.networkType;
    }

    public String getNamespace() {
        return namespace;
    }

    public static class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";
        private boolean autoStart = true;
        private int concurrentLimit = 1;
        private NetworkType networkType = NetworkType.ALL;

        public Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /**
         * The downloader is dropped: FetchImpl always uses its own HttpURLConnection loop, whereas
         * Fetch2 downloads through the one given.
         */
        public Builder setHttpDownloader(Downloader downloader) {
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            return this;
        }

        public Builder enableAutoStart(boolean enabled) {
            autoStart = enabled;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        /**
         * The network type is stored but never checked, so downloads run on any network.
         */
        public Builder setGlobalNetworkType(NetworkType type) {
            networkType = type;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
