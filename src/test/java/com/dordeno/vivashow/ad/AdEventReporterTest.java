/*
 * Captures revenue events by wrapping the app's analytics service in a dynamic proxy before each
 * test and restoring it afterwards. The tests then drive two ad flows until an
 * Ad_Impression_Revenue event is seen. The banner test opens the topic list page through the app's
 * router with the banner switched on; the reward test asks the watermark helper to show its
 * rewarded ad with empty listeners. Both advance the main looper until the proxy has stored the
 * event's parameters.
 */
package com.dordeno.vivashow.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.home.page.TopicListActivity;
import com.dordeno.vivashow.lib.ad.AdItem;
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;
import com.dordeno.vivashow.lib.ad.AdRevenueInfo;
import com.dordeno.vivashow.utils.CreatorNavigator;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Revenue report: the paid event of the topic page's shown banner reaches the Ad_Impression_Revenue event with its placement and ad unit; an AdMob rewarded ad's, with its currency and response id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdEventReporterTest {

    /**
     * Written by the proxy and read by the polling loops; it stays null until the first revenue
     * event.
     */
    private final AtomicReference<Map<String, String>> revenue = new AtomicReference<>();
    /**
     * The service in place before the test, which the proxy forwards to and restoreAnalytics puts
     * back.
     */
    private XYUserBehaviorService analytics;

    /** Watches the events the app hands to its analytics service. */
    @Before
    @SuppressWarnings("unchecked")
    public void watchRevenueEvents() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        analytics = UserBehaviorServiceHolder.getUserBehaviorService();
        // The proxy forwards every call to the saved service, so analytics keeps working. For
        // onKVEvent whose second argument is Ad_Impression_Revenue, it first copies the map in the
        // third argument, so later changes to that map don't reach the asserts.
        UserBehaviorServiceHolder.userBehaviorService = (XYUserBehaviorService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{XYUserBehaviorService.class}, (p, m, a) -> {
                    if (m.getName().equals("onKVEvent") && "Ad_Impression_Revenue".equals(a[1])) {
                        revenue.set(new HashMap<>((Map<String, String>) a[2]));
                    }
                    return m.invoke(analytics, a);
                });
    }

    @After
    public void restoreAnalytics() {
        UserBehaviorServiceHolder.userBehaviorService = analytics;
    }

    @Test
    public void shownBannerRevenueIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.start(app);
        // The banner's switch is set on the shared kept config, which the page reads when it
        // decides to show a banner.
        AdConfigMgr.INSTANCE.getAdAllConfig().getAdConfig().getTopicBannerAdConfig().adSwitch = "open";

        Bundle args = new Bundle();
        args.putString(TopicListActivity.GROUP_CODE_KEY, "3001");
        // The router only records the start, so the activity is built from the recorded intent,
        // which carries the group code.
        CreatorNavigator.navigate(app, "http://home/TopicListActivity", args, -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        // Up to 200 rounds of idle plus a 25 ms real sleep, about 5 s, for the banner to load,
        // show and report its paid event.
        for (int i = 0; i < 200 && revenue.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Map<String, String> params = revenue.get();
        assertNotNull(params);
        assertEquals("topic_card_banner", params.get("placement"));
        assertEquals("4", params.get("display_type"));
        // The banner's ad unit (the build's fallback key, as the config names none).
        assertTrue(params.get("ad_unit_id").startsWith("ca-app-pub-"));
        assertEquals("USD", params.get("currencyCode"));
    }

    @Test
    public void admobRewardRevenueReportsCurrencyAndResponseId() {
        // The watermark's rewarded ad (an AdMob one) reports its paid event through a report that reads the named fields.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The helper is a singleton, so the adSwitch set on its config persists beyond this test.
        WatermarkAdHelperImpl helper = WatermarkAdHelperImpl.Companion.getInstance();
        helper.getConfig().adSwitch = "open";
        // The listeners are left empty; the revenue is observed through the analytics proxy, not
        // through onAdRevenueUpdated.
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
        }, () -> { });
        // Up to 50 rounds of 200 ms looper time, 10 s in all, with no real sleep, unlike the
        // banner test.
        for (int i = 0; i < 50 && revenue.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Map<String, String> params = revenue.get();
        assertNotNull(params);
        assertEquals("remove_logo", params.get("placement"));
        assertEquals("USD", params.get("currencyCode"));
        assertFalse(params.get("response_ad_id").isEmpty());
    }
}
