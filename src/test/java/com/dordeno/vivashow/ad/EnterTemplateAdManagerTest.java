/*
 * Drives one pass against the in-process AppServer. It opens the topic page through
 * CreatorNavigator's route and polls the main looper until the adapter holds a template row and
 * the manager reports a loaded ad. It then clicks that row and polls for the next started
 * activity. The cap of one set on the config is what turns the final canShow check false after a
 * single show.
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

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.config.EnterTemplateAdConfig;
import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.adapter.TemplateAdapter;
import com.dordeno.vivashow.home.page.TopicListActivity;
import com.dordeno.vivashow.utils.CreatorNavigator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Interstitial on entering a template: the topic page preloads it, a tap on a template shows it, its close opens the template wheel, and the daily cap counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnterTemplateAdManagerTest {

    @Test
    public void templateTapShowsInterstitialThenOpensWheelAndCapCountsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        EnterTemplateAdManager manager = EnterTemplateAdManager.getInstance();
        EnterTemplateAdConfig config = manager.getAdConfig();
        config.adSwitch = "open";
        // With the daily cap at one, the single show made below is enough to use up today's
        // allowance.
        config.setMaxAdDisplayed(1);
        assertTrue(manager.isAvailable());

        Bundle args = new Bundle();
        args.putString(TopicListActivity.GROUP_CODE_KEY, "3001");
        CreatorNavigator.navigate(app, "http://home/TopicListActivity", args, -1);
        // Under Robolectric the started activity is recorded, not launched, so the test takes the
        // intent and builds the page itself; setup runs it through to resumed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        int pos = -1;
        // Up to 200 rounds of idle plus a 25 ms real sleep wait for a row of TYPE_TEMPLATE. The
        // real sleep gives work off the main thread time to post back before the next idle. pos
        // stays -1 until a row is found, which ends both loops.
        for (int i = 0; i < 200 && pos < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            TemplateAdapter adapter = (TemplateAdapter) list.getAdapter();
            for (int p = 0; p < adapter.getData().size(); p++) {
                if (adapter.getData().get(p).getViewType() == TemplateAdapter.TYPE_TEMPLATE) { pos = p; break; }
            }
        }
        assertTrue(pos >= 0);
        // The page preloads the interstitial once resumed.
        for (int i = 0; i < 50 && !manager.isAdLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(manager.isAdLoaded());
        // A 1080x1920 measure and layout makes the RecyclerView bind view holders; without a
        // layout pass findViewHolderForAdapterPosition gives null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull(holder);
        holder.itemView.performClick();

        Intent wheel = null;
        // Each round advances the looper clock 200 ms, up to 100 rounds, so the ad can show and
        // close and the wheel can be started; getNextStartedActivity consumes the intent it
        // returns.
        for (int i = 0; i < 100 && wheel == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            wheel = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(wheel);
        assertTrue(manager.isRecentlyClosed());
        // The manager's date check runs first, and the count of one must still hold for today when
        // canShow is asked.
        manager.validateDate();
        // Shown once today with a cap of one: the next tap shows no ad.
        assertFalse(manager.canShow());
    }
}
