/*
 * Holds process-wide SDK settings in a lazily created singleton. A caller builds an InitConfig
 * with chained setters and passes it to init, which records the application context, keeps the
 * config and starts SdkInitializer. Later getters read from that config and fall back to defaults
 * when no config has been stored. The engine is fetched from ESSdkManager on each call, and an
 * optional map of download URLs is kept as handed in.
 */
package com.dordeno.engine.component.vvc.vvcsdk;

import android.content.Context;

import appcontext.AppContextHolder;

import com.dordeno.engine.component.enginebasic.ESSdkManager;
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCComposite;
import com.dordeno.engine.component.vvc.vvcsdk.keep.Keep;

import java.util.HashMap;

import sdkinit.SdkInitializer;
import xiaoying.engine.QEngine;

@Keep
public class XySDKClient {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static XySDKClient INSTANCE = null;

    public static class InitConfig {
        public String defaultSegMaskFilterPath;
        public IVVCComposite compositeListener;
        /**
         * Stays -1 unless setCropLevel is called.
         */
        public int cropLevel = -1;

        public InitConfig setDefaultSegMaskFilterPath(String defaultSegMaskFilterPath) {
            this.defaultSegMaskFilterPath = defaultSegMaskFilterPath;
            return this;
        }

        public InitConfig setCompositeListener(IVVCComposite compositeListener) {
            this.compositeListener = compositeListener;
            return this;
        }

        public InitConfig setCropLevel(int cropLevel) {
            this.cropLevel = cropLevel;
            return this;
        }

        /**
         * These static accessors read the given config's fields directly.
         */
        public static String getDefaultSegMaskFilterPath(InitConfig config) {
            return config.defaultSegMaskFilterPath;
        }

        public static IVVCComposite getCompositeListener(InitConfig config) {
            return config.compositeListener;
        }

        public static int getCropLevel(InitConfig config) {
            return config.cropLevel;
        }
    }

    private InitConfig mVeSdkInitData;
    private HashMap<String, String> mXytDownloadUrlMap;

    public static XySDKClient getInstance() {
        if (INSTANCE == null) {
            synchronized (XySDKClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XySDKClient();
                }
            }
        }
        return INSTANCE;
    }

    private XySDKClient() {
    }

    /**
     * With a null context or config, nothing is stored or initialised and the same instance is
     * still returned. Calling init again replaces the stored config.
     */
    public XySDKClient init(Context context, InitConfig setData) {
        if (context != null && setData != null) {
            AppContextHolder.appContext = context.getApplicationContext();
            mVeSdkInitData = setData;
            SdkInitializer.Holder.INSTANCE.init(context.getApplicationContext());
        }
        return this;
    }

    public int getCropLevel() {
        if (mVeSdkInitData != null) {
            return mVeSdkInitData.cropLevel;
        }
        // The value 5 applies only before a config is stored; a stored config without setCropLevel
        // yields -1.
        return 5;
    }

    public String getDefaultSegMaskFilterPath() {
        if (mVeSdkInitData != null) {
            return mVeSdkInitData.defaultSegMaskFilterPath;
        }
        return null;
    }

    public IVVCComposite getCompositeListener() {
        if (mVeSdkInitData != null) {
            return mVeSdkInitData.compositeListener;
        }
        return null;
    }

    public QEngine getVEEngine() {
        return ESSdkManager.getQEngine();
    }

    public void setXytDownloadUrlMap(HashMap<String, String> xytDownloadUrlMap) {
        // The map reference is kept as given, so later changes the caller makes to it are visible
        // through the getter.
        mXytDownloadUrlMap = xytDownloadUrlMap;
    }

    public HashMap<String, String> getXytDownloadUrlMap() {
        return mXytDownloadUrlMap;
    }
}
