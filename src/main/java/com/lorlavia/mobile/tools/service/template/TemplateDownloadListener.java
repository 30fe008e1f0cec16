package com.lorlavia.mobile.tools.service.template;

/**
 * Progress and end of a template download; the file is unzipped before onDownloadComplete.
 */
public interface TemplateDownloadListener {
    void onDownloadProgress(long progress);

    void onUpZip();

    void onDownloadComplete(VidTemplate template, String filePath);

    void onDownloadFailed(VidTemplate template, int errorCode, String errMsg);
}
