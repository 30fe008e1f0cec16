/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

public interface Download {
    int getId();

    String getUrl();

    String getFile();

    Status getStatus();

    Error getError();

    /** Percent done, -1 while the size is unknown. */
    int getProgress();

    long getDownloaded();

    long getTotal();

    long getCreated();

    long getDownloadedBytesPerSecond();

    Extras getExtras();
}
