package com.dordeno.vivashow.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.util.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** App-open ad on return: loaded when the app goes to the background, shown and closed when it comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppOpenAdManagerTest {

    @Test
    public void appOpenAdShowsOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AppOpenAdManager manager = AppOpenAdManager.Companion.getInstance();
        manager.getConfig().adSwitch = "open";

        AppOpenAdManager.showOnBack(activity);
        for (int i = 0; i < 50 && !manager.adLoader.isAdLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(manager.adLoader.isAdLoaded());

        // The app has stayed in the background longer than minBackgroundTime.
        AppOpenAdManager.lastBackgroundTime = 0L;
        AppOpenAdManager.showOnFront(activity);
        boolean closed = false;
        for (int i = 0; i < 50 && !closed; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            closed = manager.consumeSkipNextShow();
        }
        assertTrue(closed);
        assertFalse(manager.adLoader.isAdLoaded());
    }

    /** A cap reached yesterday does not block the app-open ad today while the process lives on. */
    @Test
    public void yesterdaysCapDoesNotBlockToday() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        PreferenceUtils.putLong("SP_KEY_LAST_APP_OPEN_AD_AD_MILLIS", System.currentTimeMillis());
        PreferenceUtils.putInt("SP_KEY_APP_OPEN_AD_AD_WATCHED", 2);
        AppOpenAdManager manager = AppOpenAdManager.Companion.getInstance();
        manager.getConfig().adSwitch = "open";
        assertFalse(manager.shouldShowSplashAd());

        // Midnight passes: the last show now lies on the day before.
        PreferenceUtils.putLong("SP_KEY_LAST_APP_OPEN_AD_AD_MILLIS", System.currentTimeMillis() - 86_400_000L);
        assertTrue(manager.shouldShowSplashAd());
    }
}
