package com.dordeno.vivashow.home.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.dordeno.vivashow.home.manager.PrivacyManager;
import com.dordeno.vivashow.home.page.MainActivity;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.PreferenceUtils;
import push.PushReporter;

/**
 * Push open: MainActivity started with a push's extras routes its todo (630007) to the template list page, once,
 * and reports the click through the app's events.
 * Deep link: a stored link's todo is routed from the home start, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePresenterTest {

    @Test
    public void pushOpensTheTemplateList() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        PrivacyManager.INSTANCE.agree();
        Map<String, String> click = new HashMap<>();
        // Only the push event's parameters are kept; any other behavior event fired during startup
        // is ignored.
        UserBehaviorLog.setOnBehaviorEventListener((id, params) -> {
            if (PushReporter.EVENT_PUSH.equals(id)) click.putAll(params);
        });

        Intent push = new Intent(app, MainActivity.class)
                .putExtra("event_todo_code", 630007)
                .putExtra("event_todo_content", "{\"groupCode\":\"20240101\"}")
                .putExtra("event_message_id", "m-17")
                .putExtra("unique_messageid", "u-17");
        // setup drives the activity through create, start and resume; the idle then runs work
        // posted during those steps, so the routing intent is recorded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dordeno.vivashow.home.page.TopicListActivity", next.getComponent().getClassName());
        assertEquals("20240101", next.getStringExtra("groupCode"));
        // The from extra marks how the topic page was opened: push here, deeplink in the second
        // test.
        assertEquals("push", next.getStringExtra("from"));
        // The push is handled once: its extras are gone from the page's intent.
        assertFalse(controller.get().getIntent().hasExtra("event_message_id"));
        // Clicked (2), by the push's unique id, on FCM's channel (6).
        assertEquals("2", click.get("eventType"));
        // The reported messageId is taken from unique_messageid, not from event_message_id.
        assertEquals("u-17", click.get("messageId"));
        assertEquals("6", click.get("channel"));
    }

    @Test
    public void storedDeepLinkIsRouted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        PrivacyManager.INSTANCE.agree();
        // The stored value nests a JSON string inside JSON, hence the double escaping; the inner
        // groupCode is 20250707.
        PreferenceUtils.putString("deeplink_uri_query",
                "{\"todoCode\":\"630007\",\"todoContent\":\"{\\\"groupCode\\\":\\\"20250707\\\"}\"}");

        Robolectric.buildActivity(MainActivity.class).setup();

        // The home start looks at the stored link 3 s after it begins (an Rx delay, on real time).
        Intent next = null;
        // A 15 s wall-clock limit, well past the 3 s delay, bounds the wait.
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // The real sleep lets the Rx timer fire; idleFor then runs whatever it posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Every started intent is drained each round, since other pages may be started too;
            // only the topic list's intent is kept.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("com.dordeno.vivashow.home.page.TopicListActivity".equals(i.getComponent().getClassName())) next = i;
            }
        }
        assertEquals("20250707", next.getStringExtra("groupCode"));
        assertEquals("deeplink", next.getStringExtra("from"));
        // The stored link is emptied once routed, so a later home start finds nothing to route.
        assertTrue(PreferenceUtils.getString("deeplink_uri_query", "").isEmpty());
    }
}
