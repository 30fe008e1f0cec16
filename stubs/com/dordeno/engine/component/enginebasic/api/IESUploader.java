// Stand-in for the video engine SDK's basic component (com.dordeno.engine.component.enginebasic, native,
// not rebuilt): the hook through which the engine asks the app to upload a file.
package com.dordeno.engine.component.enginebasic.api;

public interface IESUploader {
    void upload(String key, int type, Callback callback);

    interface Callback {
        void onProgress(int progress);

        /** s: where the uploaded file now is. */
        void onSuccess(String s);

        void onFailure(Throwable t);
    }
}
