/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2core;

public interface Downloader {
    enum FileDownloaderType { SEQUENTIAL, PARALLEL }
}
