/*
 * Checks that the Play install-referer source sends its stored referer to the in-process
 * AppServer. The test polls the server's recorded calls because the report may arrive only after
 * reportSource returns.
 */
package com.dordeno.mobile.platform.mediasource.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dordeno.mobile.platform.mediasource.MediaSourceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.Call;

/** Install attribution: the install referrer that a source found is reported to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaSourceReportTest {

    @Test
    public void installReferrerIsReportedAsTheSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // Switches the manager-wide report flag on before the report is asked for.
        MediaSourceManager.reportEnabled.set(true);
        MediaSourceGPReferer.INSTANCE.setReferer("utm_source=google&utm_campaign=birthday_wishes");

        MediaSourceGPReferer.INSTANCE.reportSource();

        List<Call> reports = AppServer.get().calls("/api/rest/report/sourcereport");
        // Polls up to 200 times with 25 ms real sleeps, about 5 s, until a report is recorded.
        // get(0) below fails if none arrived.
        for (int i = 0; i < 200 && reports.isEmpty(); i++) {
            Thread.sleep(25);
            reports = AppServer.get().calls("/api/rest/report/sourcereport");
        }
        // The referer string is read back under sourceKey from the request's JSON content,
        // unchanged.
        assertEquals("utm_source=google&utm_campaign=birthday_wishes",
                reports.get(0).content.get(MediaSourceGPReferer.sourceKey).getAsString());
    }
}
