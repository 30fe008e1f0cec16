/*
 * Opens the feedback page through the app's router and fills in the form with "upload log"
 * checked. It then submits and waits until the local server's log endpoint has received an upload.
 * The router only records an intent; the test replays it into SimpleFragmentActivity, which hosts
 * the feedback fragment. The Logger writes a line when that page opens, so the uploaded content is
 * expected to contain that line, showing the upload carries today's kept log.
 */
package com.dordeno.vivashow.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.utils.CreatorNavigator;
import com.google.gson.JsonObject;
import com.dordeno.vivashow.base.SimpleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import server.AppServer;
import server.LogEndpoints;

/** Log upload: the feedback form sent with "upload log" checked hands today's log, as the app's Logger kept it, to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadServiceImplTest {

    @Test
    public void feedbackWithLogCheckedUploadsTodaysLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigating only records the started intent; the next line reads it back so the page can
        // be built from it.
        CreatorNavigator.navigate(from, "http://home/FragmentFeedback", null, -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleFragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.et_contact)).setText("user@example.com");
        ((EditText) page.findViewById(R.id.et_content)).setText("export stops");
        ((CheckBox) page.findViewById(R.id.cb_upload_log)).setChecked(true);
        // Submitting starts the upload asynchronously, so the log list is polled afterwards.
        page.findViewById(R.id.btn_submit).performClick();
        List<JsonObject> logs = LogEndpoints.logs();
        // Up to 200 rounds: advance the main looper 50 ms, sleep 25 ms, then re-read the
        // endpoint's log list.
        for (int i = 0; i < 200 && logs.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
            logs = LogEndpoints.logs();
        }

        // Exactly one upload is expected, tagged "feedback".
        assertEquals(1, logs.size());
        assertEquals("feedback", logs.get(0).get("tag").getAsString());
        // today's log as the app's Logger kept it, with the line of the feedback page opening
        assertTrue(logs.get(0).get("content").getAsString().contains(
                "D/AppActivityLifecycleManage: SimpleFragmentActivity Fragment=com.dordeno.vivashow.home.page.FragmentFeedback"));
    }
}
