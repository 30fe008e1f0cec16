/*
 * Builds the log upload page and reads the date it shows. It writes a log file named after that
 * date under the app's files directory, then clicks upload. It polls the local server's log
 * endpoint until one new entry appears. The new entry must carry the "setting" tag and the same
 * day the page showed.
 */
package com.dordeno.vivashow.setting.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.dordeno.vivashow.setting.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.AppServer;
import server.LogEndpoints;

/** Log upload page: it shows today and its upload button sends today's log to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadLogActivityTest {

    @Test
    public void uploadButtonSendsTheShownDaysLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        UploadLogActivity page = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
        // The date text is used as the file name exactly as shown, so the file matches the shown
        // day whatever its format.
        String day = ((TextView) page.findViewById(R.id.tv_log_date)).getText().toString();
        // Results in filesDir/log/<shown day>.log, with the parent directory created next.
        File log = new File(app.getFilesDir(), "log/" + day + ".log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "crash at export".getBytes(StandardCharsets.UTF_8));
        // Other tests in the process may already have posted logs. The count is taken first, and
        // index before then picks out the new entry.
        int before = LogEndpoints.logs().size();

        page.findViewById(R.id.btn_log_upload).performClick();
        List<JsonObject> logs = LogEndpoints.logs();
        // Up to 200 rounds of advancing the main looper 50 ms and sleeping 25 ms, until the list
        // grows.
        for (int i = 0; i < 200 && logs.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
            logs = LogEndpoints.logs();
        }

        assertEquals(before + 1, logs.size());
        assertEquals("setting", logs.get(before).get("tag").getAsString());
        // The uploaded entry's day must equal the day the page displayed.
        assertEquals(day, logs.get(before).get("day").getAsString());
    }
}
