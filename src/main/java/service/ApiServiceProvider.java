package service;

import filedownload.DownloadCallback;
import filedownload.DownloadRequest;

/**
 * Provider of the HTTP core's services to the app's modules: file downloads.
 */
public interface ApiServiceProvider {

    void enqueue(DownloadRequest request, DownloadCallback callback);

    void cancel(DownloadRequest request);
}
