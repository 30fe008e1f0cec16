/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2core;

/** One block of a download (this stand-in downloads each file as one block). */
public interface DownloadBlock {
    int getDownloadId();

    long getDownloadedBytes();
}
