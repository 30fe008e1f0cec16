/*
 * Loads a JSON host configuration from ConfigCenter into the RemoteConfigApiBean singleton. When
 * that configuration is switched on, refreshConfig pushes each URL into RemoteConfigHelper.
 * refreshConfig always rebuilds the bean first and then reads it back through getInstance.
 * RemoteConfigHelper's own empty-value and equality checks decide which URLs actually change.
 */
package com.brareza.status.video.edit.helper;

import androidx.annotation.Keep;

import com.lorlavia.lib.annotation.LeafType;
import com.selterel.garvotia.module.service.IRemoteConfigURLService;

import app.util.BuildFlags;
import logging.Logger;
import config.ConfigCenter;
import router.Branch;
import router.ModuleRoute;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@ModuleRoute(branch = @Branch(name = "com.selterel.module.app.fragment.RouterAppFramework"), leafType = LeafType.SERVICE)
public class RemoteConfigURLServiceImpl implements IRemoteConfigURLService {

    private static final String TAG = "NetRemoteConfigHelper";

    /**
     * The fields have no setters and are assigned only by init. The defaults declared here survive
     * only when the config string fails to parse as JSON.
     */
    public static  class RemoteConfigApiBean implements Serializable {

        //是否生效
        private String isOpen = "FALSE";

        //基础域名
        private String baseApi = "https://api-host.example";

        private String videoDetailApi = "";

        private String tApi = "https://media-host.example";

        private String sApi= "https://media-host.example";

        private String mApi= "https://media-host.example";

        private String videoHost= "";

        /**
         * The field is volatile so a bean built by init on one thread is visible to others; every
         * init call replaces it with a new object.
         */
        static volatile RemoteConfigApiBean defaultInstance;

        /**
         * The first call parses the config lazily, and the second null check ensures callers never
         * receive null.
         */
        public static RemoteConfigApiBean getInstance() {
            if (null == defaultInstance) {
                init();
            }
            if (null == defaultInstance) {
                defaultInstance = new RemoteConfigApiBean();
            }
            return defaultInstance;
        }

        private RemoteConfigApiBean() {
        }


        private static void init() {
            // The key depends on BuildFlags.isQA, so QA builds read a different ConfigCenter entry
            // than release builds.
            String debug_cfg = BuildFlags.isQA ? "debug_remote_host_config_v_3_0_1" : "RELEASE_REMOTE_HOST_CONFIG_V_3_0_1";
            String configJson = ConfigCenter.getInstance().getString(debug_cfg);
            Logger.verbose(TAG, "====== configJson start ====== ");
            Logger.verbose(TAG, "====== configJson: " + configJson);
            Logger.verbose(TAG, "====== configJson end ======== ");

            // A bean holding only defaults replaces any previous one before parsing, so a parse
            // failure yields pure defaults rather than older loaded values.
            defaultInstance = new RemoteConfigApiBean();
            JSONObject json = null;
            try {
                // A malformed string raises JSONException here, which leaves json null and skips
                // every assignment below.
                json = new JSONObject(configJson);
            } catch (JSONException e) {
            }
            // Once the JSON parses, optString returns an empty string for each absent key, so a
            // partial config blanks the missing fields. For example, {"isOpen":"OPEN"} leaves
            // every URL empty, and RemoteConfigHelper's setters then ignore them.
            if (json != null) {
                try {
                    defaultInstance.isOpen = json.optString("isOpen");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    defaultInstance.baseApi = json.optString("baseApi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    defaultInstance.videoDetailApi = json.optString("videoDetailApi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    defaultInstance.tApi = json.optString("tApi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    defaultInstance.sApi = json.optString("sApi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    defaultInstance.mApi = json.optString("mApi");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    defaultInstance.videoHost = json.optString("videoHost");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.verbose(TAG, "====== defaultInstance value ======= ");
            Logger.verbose(TAG, defaultInstance.toString());
        }

        /**
         * The match on OPEN is case-insensitive, so "open" enables, while the default "FALSE" or
         * the empty string from an absent key disables.
         */
        public boolean isOpen() {
            return "OPEN".equalsIgnoreCase(isOpen);
        }

        public String getBaseApi() {
            return baseApi;
        }

        public String getVideoDetailApi() {
            return videoDetailApi;
        }

        public String getTApi() {
            return tApi;
        }

        public String getSApi() {
            return sApi;
        }

        public String getMApi() {
            return mApi;
        }

        public String getVideoHost() {
            return videoHost;
        }

        /**
         * This dumps all seven fields and is used for the verbose log at the end of init.
         */
        @Override
        public String toString() {
            return "RemoteConfigApiBean{" +
                    "isOpen='" + isOpen + '\'' +
                    ", baseApi='" + baseApi + '\'' +
                    ", videoDetailApi='" + videoDetailApi + '\'' +
                    ", tApi='" + tApi + '\'' +
                    ", sApi='" + sApi + '\'' +
                    ", mApi='" + mApi + '\'' +
                    ", videoHost='" + videoHost + '\'' +
                    '}';
        }
    }

    /**
     * This calls init directly rather than getInstance, so every refresh reparses the latest
     * ConfigCenter value instead of reusing the cached bean.
     */
    public void refreshConfig() {
        Logger.info(TAG, "=================== refreshConfig");
        //检查域名配置
        RemoteConfigApiBean.init();
        // The flag is logged whether it is on or off; the URLs below are applied only when it is
        // on.
        RemoteConfigHelper.setIsOpenRelease(RemoteConfigApiBean.getInstance().isOpen());
        if(RemoteConfigApiBean.getInstance().isOpen()){
            // The base URL goes first. Each setter returns early on an empty or unchanged value,
            // so only URLs that actually changed clear their caches.
            RemoteConfigHelper.setBaseApi(RemoteConfigApiBean.getInstance().getBaseApi());
            RemoteConfigHelper.setVideoDetailApi(RemoteConfigApiBean.getInstance().getVideoDetailApi());
            RemoteConfigHelper.setVideoHost(RemoteConfigApiBean.getInstance().getVideoHost());
            RemoteConfigHelper.setSApi(RemoteConfigApiBean.getInstance().getSApi());
            RemoteConfigHelper.setTApi(RemoteConfigApiBean.getInstance().getTApi());
            RemoteConfigHelper.setMApi(RemoteConfigApiBean.getInstance().getMApi());
        }
    }

    /**
     * onCreate, onStop and onRelease do nothing; loading happens only in refreshConfig or lazily
     * in getInstance.
     */
    public void onCreate() {

    }

    public void onStop() {

    }

    @Override
    public void onRelease() {

    }
}
