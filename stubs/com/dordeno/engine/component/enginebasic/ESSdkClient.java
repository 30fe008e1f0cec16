// Stand-in for the video engine SDK's basic client (com.dordeno.engine.component.enginebasic, native,
// not rebuilt): init keeps the configuration it is given and reports the engine ready.
package com.dordeno.engine.component.enginebasic;

import android.content.Context;
import android.util.Log;

import com.dordeno.engine.component.enginebasic.api.IESDownloader;
import com.dordeno.engine.component.enginebasic.api.IESEventReporter;
import com.dordeno.engine.component.enginebasic.api.IESUploader;

public final class ESSdkClient {
    private static final ESSdkClient INSTANCE = new ESSdkClient();

    public static final class InitConfig {
        /** The app's engine settings (may be null: the engine's defaults). */
        public String engineConfig;
        public IESEventReporter eventReporter;
        public IESDownloader downloader;
        public IESUploader uploader;
    }

    private volatile InitConfig config;
    private volatile Context context;

    public static ESSdkClient getInstance() {
        return INSTANCE;
    }

    private ESSdkClient() {
    }

    public void init(Context context, InitConfig config) {
        if (context == null || config == null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.config = config;
        ESSdkManager.init(this.context);
        Log.i("ESSdkClient", "engine initialised");
    }
}
