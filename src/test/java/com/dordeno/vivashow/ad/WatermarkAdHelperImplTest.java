/*
 * Calls tryShow once with three arguments: a load listener that ignores every event, a lifecycle
 * callback that records the close, and a reward callback. It then advances the main looper until
 * the close arrives. The test expects isReady to read false before the call and true after a
 * rewarded, closed ad.
 */
package com.dordeno.vivashow.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.lib.ad.AdItem;
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;
import com.dordeno.vivashow.lib.ad.AdRevenueInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Watermark removal: the rewarded ad, loaded and shown by the app's own client, earns the removal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkAdHelperImplTest {

    @Test
    public void watchedRewardAdRemovesWatermark() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        WatermarkAdHelperImpl helper = WatermarkAdHelperImpl.Companion.getInstance();
        helper.getConfig().adSwitch = "open";
        // Starting from not ready means the later true must come from this call's reward, not from
        // earlier state of the shared instance.
        assertFalse(helper.isReady());

        AtomicBoolean rewarded = new AtomicBoolean();
        AtomicBoolean closed = new AtomicBoolean();
        // No ad is loaded beforehand, so tryShow has to load and show in one call. The listener's
        // three methods stay empty because only the close and the reward are checked.
        helper.tryShow(activity, new AdLoadListener() {
            @Override
            public void onAdFailedToLoad(String code, String errorMsg, AdItem adItem, int curLevelRequestType) {
            }

            @Override
            public void onAdLoaded(AdItem adItem, int curLevelRequestType) {
            }

            @Override
            public void onAdRevenueUpdated(AdRevenueInfo impressionRevenue) {
            }
        }, new AdLifecycleCallback() {
            @Override
            public void onAdClosed(AdItem adItem) {
                closed.set(true);
            }
        }, () -> rewarded.set(true));

        // Waits on the close only, up to 50 rounds of 200 ms. The reward is checked afterwards, so
        // it must have fired no later than the close.
        for (int i = 0; i < 50 && !closed.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(rewarded.get());
        assertTrue(closed.get());
        assertTrue(helper.isReady());
    }
}
