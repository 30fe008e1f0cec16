/*
 * Callbacks for one download. Progress, completion and failure are keyed by the file id; pause
 * carries no id.
 */
package com.lorlavia.mobile.common.service.download;

/**
 * Progress and end of one file download.
 */
public interface IDownloadListener {
    void onDownloadProgress(String fileID, long progress);

    void onDownloadComplete(String fileID, String url, String filePath, long time);

    void onDownloadFailed(String fileID, int errorCode, String errMsg);

    void onDownloadPause();
}
