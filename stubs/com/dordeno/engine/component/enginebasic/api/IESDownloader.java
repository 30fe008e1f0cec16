// Stand-in for the video engine SDK's basic component (com.dordeno.engine.component.enginebasic, native,
// not rebuilt): the hook through which the engine asks the app to download a file.
package com.dordeno.engine.component.enginebasic.api;

public interface IESDownloader {
    void download(String key, int type, Callback callback);

    interface Callback {
        void onProgress(int progress);

        /** path: the downloaded local file. */
        void onSuccess(String path);

        void onFailure(Throwable t);
    }
}
