/*
 * Opens game.html in H5Activity by the same route the app uses, then talks to the ad plugin
 * through postMessage and reads its replies from the web view's last evaluated JavaScript. post
 * builds each message with callbackId "7" and an adType param. await steps the main looper one
 * task at a time and records each new script, so events that replace one another are all seen.
 * Each interstitial type goes through request, ready, load, then opened and closed.
 */
package com.selterel.hybrid.biz.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dordeno.vivashow.ad.AdConfigMgr;
import com.dordeno.vivashow.utils.ActionRouter;
import com.elnerex.mobile.h5core.ui.H5Activity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * H5 bridge: a page in the H5 container asks the ad plugin whether its rewarded ad is ready;
 * the interstitials it asks for (adType 0, and 2) are shown, and the page hears each one opened and
 * closed under its own type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPluginTest {

    @Test
    public void pageAsksForAdsAndHearsTheirEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // Opens the H5 game interstitial switch in the shared ad config before the page exists and
        // before any message is posted.
        AdConfigMgr.INSTANCE.getAdAllConfig().getAdConfig().getH5GameInterAdConfig().adSwitch = "open";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", server.AppServer.start() + "/h5/game.html");
        ActionRouter.route(from, ActionRouter.TODO_H5, "", extras, "banner");
        Intent intent = shadowOf(app).getNextStartedActivity();
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();

        post(page, "checkAdIsReady", 1);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page.getPage().getWebView()).getLastEvaluatedJavascript();
        // The reply must carry the callbackId "7" and status false; the script itself is the
        // failure message.
        assertTrue(script, script.contains("\"7\"") && script.contains("\"status\":false"));

        // Types 0 and 2 run in turn on the same page, and type 1 is never requested.
        for (int adType : new int[]{0, 2}) {
            post(page, "requestAd", adType);
            // AdLoad is only posted after requestAd has been answered with status true.
            await(page, "\"status\":true");
            post(page, "AdLoad", adType);
            // Every script sent between the load and the close is collected, so the opened event,
            // which comes earlier, is still in the list.
            List<String> sent = await(page, "onAdClosed");
            String events = String.join("\n", sent);
            assertTrue(events, events.contains("{\"adType\":" + adType + ",\"adLoadStatus\":\"onAdOpened\"}"));
            assertTrue(events, events.contains("{\"adType\":" + adType + ",\"adLoadStatus\":\"onAdClosed\"}"));
            // Splitting on "adType":1 gives one more piece than there are matches, so length − 1
            // counts them: one stray type-1 event makes it 1 and fails.
            assertEquals(events, 0, events.split("\"adType\":1").length - 1);
        }
    }

    /**
     * Every message uses callbackId "7", which the ready check looks for in the reply.
     */
    private static void post(H5Activity page, String action, int adType) throws Exception {
        page.getPage().postMessage(new JSONObject()
                .put("action", action)
                .put("callbackId", "7")
                .put("param", new JSONObject().put("adType", adType)).toString());
    }

    /** Runs the main looper task by task until a script sent to the page holds the text; returns the scripts sent on the way. */
    private static List<String> await(H5Activity page, String text) throws InterruptedException {
        WebView web = page.getPage().getWebView();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> sent = new ArrayList<>();
        String last = shadowOf(web).getLastEvaluatedJavascript();
        // At most 2000 rounds; the loop stops once the latest recorded script holds the text.
        for (int i = 0; i < 2000 && (sent.isEmpty() || !sent.get(sent.size() - 1).contains(text)); i++) {
            // A next task time of zero means nothing is queued, so it sleeps 10 ms to let
            // background work post a task.
            if (looper.getNextScheduledTaskTime().equals(Duration.ZERO)) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            String script = shadowOf(web).getLastEvaluatedJavascript();
            // The != compares references, so an evaluation whose text equals the previous one
            // still counts as a new script.
            if (script != last) sent.add(last = script);
        }
        // If the text never arrived, fails with every recorded script joined as the message.
        assertTrue(String.join("\n", sent), !sent.isEmpty() && sent.get(sent.size() - 1).contains(text));
        return sent;
    }
}
