/*
 * Fetches the app config from the in-process AppServer and checks what AdConfigMgr keeps from it.
 * queryConfig is a suspend function that runBlocking runs to completion from Java. refreshConfig
 * is called only after the fetch has returned.
 */
package com.dordeno.vivashow.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.common.retrofitlib.api.appconfig.AppProxy;
import com.dordeno.vivashow.config.AdConfig;

import deviceid.AppTimeUtil;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Ad config: the served ad config is fetched and kept, and opens the placements it names with their ad units; the others are closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigMgrTest {

    @Test
    public void servedConfigOpensItsPlacements() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // The request waits for the device id.
        AppTimeUtil.startFetch();
        // The lambda is the suspend block; its second argument is the continuation that Java has
        // to pass on to queryConfig itself.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> AppProxy.INSTANCE.queryConfig(null, 0, continuation));
        AdConfigMgr.INSTANCE.refreshConfig();

        AdConfig config = AdConfigMgr.INSTANCE.getAdAllConfig().getAdConfig();
        assertTrue(config.getNewSplashAdConfig().isOpen());
        assertTrue(config.getProTemplateADConfig().isOpen());
        assertTrue(config.getBackHomeRewardProAdConfig().isOpen());
        assertTrue(config.getH5GameRewardAdConfig().isOpen());
        assertTrue(config.getH5GameInterAdConfig().isOpen());
        // The H5 interstitial's first mix-matrix level must carry the ad unit key from the served
        // config.
        assertEquals("placeholder-h5-interstitial",
                config.getH5GameInterAdConfig().getMixKeyMatrix().get(0).getAd().get(0).getKey());
        // A placement the served config does not name stays closed.
        assertFalse(config.getEnterTemplateAdConfig().isOpen());
    }
}
