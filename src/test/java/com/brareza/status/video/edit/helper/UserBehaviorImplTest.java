/*
 * Sets up the context holder and MMKV, publishes targets of 2 hourly ad plays and 1 ex-banner
 * play, and sends one interstitial and one banner play event through the shared behaviour service.
 * It then reads the stored counters: both plays raise the plain count, and only the interstitial
 * raises the ex-banner count.
 */
package com.brareza.status.video.edit.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PreferenceUtils;
import config.ConfigCenter;

/** Analytics: each ad play event counts toward the ad-placement milestones; banners skip the ex-banner count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserBehaviorImplTest {

    @Test
    public void adPlaysCountTowardPlacementMilestones() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        Map<String, String> config = new HashMap<>();
        String targets = "{\"Ad_Play_1h\":[2],\"Ad_Play_ExBanner_1h\":[1]}";
        config.put("RELEASE_FB_PLACEMENT_TARGET_EVENT_LIST_CONFIG", targets);
        // The same JSON goes under both keys, so the test holds whichever key the build reads.
        config.put("debug_fb_placement_target_event_list_config", targets);
        ConfigCenter.getInstance().updateAbTestData(config);

        HashMap<String, String> interstitial = new HashMap<>();
        interstitial.put("ad_format", "interstitial");
        HashMap<String, String> banner = new HashMap<>();
        banner.put("ad_format", "banner");
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(app, "Ad_Play_V1_0_8", interstitial);
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(app, "Ad_Play_V1_0_8", banner);

        String sp = "fb_placement_target_event_count_sp";
        // 2 = interstitial + banner; the ex-banner count below is 1 because only the interstitial
        // counts.
        assertEquals(2, PreferenceUtils.getInt(sp, "Ad_Play_1h_count_key", 0));
        assertEquals(1, PreferenceUtils.getInt(sp, "Ad_Play_ExBanner_1h_count_key", 0));
    }
}
