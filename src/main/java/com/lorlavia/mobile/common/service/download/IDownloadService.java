package com.lorlavia.mobile.common.service.download;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Downloads files.
 */
public interface IDownloadService extends IBaseKeepProguardService {

    void downloadFile(String url, IDownloadListener downloadListener);

    void cancelAllDownload();

    /**
     * A download to savePath, optionally shown in the default download dialog of activity with the
     * given button texts.
     */
    class DownloadFileParams {
        public String url;
        public String savePath;
        public boolean isUseDefaultDialog;
        public FragmentActivity activity;
        public IDownloadListener iDownloadListener;
        public String cancelStr;
        public String successStr;
    }
}
