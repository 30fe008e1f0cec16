/*
 * Loads the export interstitial into a plain FragmentActivity and shows it with a callback that
 * records onAdClosed. It checks that canShowAt for SHOW_FRONT_PROGRESS turns from true to false
 * once one show has closed under a cap of one. The config comes from AdConfigMgr's combined config
 * and is switched open before any check.
 */
package com.dordeno.vivashow.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.config.TemplatePreviewBackAdConfig;
import com.dordeno.vivashow.lib.ad.AdItem;
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Export interstitial: loaded by the app's interstitial client, shown before the export, capped per day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateExportAdTest {

    @Test
    public void exportInterstitialShowsOncePerDayCap() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        TemplatePreviewBackAdConfig config =
                AdConfigMgr.INSTANCE.getAdAllConfig().getAdConfig().getLocalTemplateExportAdConfig();
        config.adSwitch = "open";
        config.setMaxAdDisplayed(1);
        TemplateExportAd ad = TemplateExportAd.getInstance();
        assertTrue(ad.canShowAt(TemplatePreviewBackAdConfig.SHOW_FRONT_PROGRESS));

        // Polls up to 50 times with 100 ms of looper time and stops early once isAdLoaded is true.
        // Nothing is asserted here, so a load that never lands fails at the show assertion
        // instead.
        ad.load(activity, null);
        for (int i = 0; i < 50 && !ad.isAdLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AtomicBoolean closed = new AtomicBoolean();
        // The anonymous callback overrides only onAdClosed. An AtomicBoolean carries the result
        // because locals captured by an inner class must be effectively final.
        assertTrue(ad.show(activity, new AdLifecycleCallback() {
            @Override
            public void onAdClosed(AdItem adItem) {
                closed.set(true);
            }
        }));
        for (int i = 0; i < 50 && !closed.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(closed.get());
        // With maxAdDisplayed 1 and one closed show behind it, the same position is now refused.
        assertFalse(ad.canShowAt(TemplatePreviewBackAdConfig.SHOW_FRONT_PROGRESS));
    }
}
