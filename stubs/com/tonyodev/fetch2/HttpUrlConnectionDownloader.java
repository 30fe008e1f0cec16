/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

/** Downloads over HttpURLConnection. */
public class HttpUrlConnectionDownloader implements Downloader {
    public final FileDownloaderType fileDownloaderType;

    public HttpUrlConnectionDownloader(FileDownloaderType fileDownloaderType) {
        this.fileDownloaderType = fileDownloaderType;
    }
}
