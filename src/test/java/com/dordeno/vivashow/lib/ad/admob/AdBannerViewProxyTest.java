/*
 * Turns the topic banner ad on by setting the switch field of the config object AdConfigMgr
 * returns. It then opens the topic page for group 3001 through the router and builds it from the
 * started intent. It polls until the page's ad container gets a child, then checks that the
 * container is visible and holds one AdManagerAdView, which itself holds one child view.
 */
package com.dordeno.vivashow.lib.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.vivashow.ad.AdConfigMgr;
import com.dordeno.vivashow.config.TopicBannerAdConfig;
import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.page.TopicListActivity;
import com.dordeno.vivashow.utils.CreatorNavigator;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Banner: with the topic banner switched on, the topic page's banner proxy loads a banner into the page's ad container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdBannerViewProxyTest {

    @Test
    public void topicPageBannerLoadsIntoItsContainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        TopicBannerAdConfig config = AdConfigMgr.INSTANCE.getAdAllConfig().getAdConfig().getTopicBannerAdConfig();
        // Set before the page is built, so the setting is in place when the page sets up.
        config.adSwitch = "open";

        Bundle args = new Bundle();
        args.putString(TopicListActivity.GROUP_CODE_KEY, "3001");
        CreatorNavigator.navigate(app, "http://home/TopicListActivity", args, -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();

        ViewGroup container = activity.findViewById(R.id.ad_container);
        // Up to 200 rounds, each a looper idle plus a 25 ms real sleep, wait for the banner load
        // to add a view.
        for (int i = 0; i < 200 && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdManagerAdView);
        // Beyond the ad view existing, it must hold one child view, so the check covers a filled
        // ad view rather than an empty one.
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }
}
