/*
 * Gets the shared link helper and listens for its click event. It builds a link from a URL with a
 * query, an ad id, a source and a content id. The checks: the returned link keeps the original
 * query and adds the ad id as adid, it is the data of the activity started from the host, and it
 * is reported once. The report carries destApp "lumora" (the segment in the URL's path), the
 * content id and the source.
 */
package com.dordeno.mediasource.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App link launch: the link gets the ad id, opens, and the click is reported with the destination app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuLinkAppTest {

    @Test
    public void linkOpensWithAdIdAndReportsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, String>> clicks = new ArrayList<>();
        QuLinkApp app = QuLinkApp.QuLinkAppCompanion.getInstance();
        // Only App_Link_Click events are kept, so the count below counts clicks alone.
        app.setEventListener((eventId, params) -> {
            if ("App_Link_Click".equals(eventId)) clicks.add(params);
        });

        String link = app.buildLink(activity, "https://links.example/api/rest/report/lumora/penetrate?c=9",
                "ad-1", null, "home", "tpl-9");

        Uri uri = Uri.parse(link);
        assertEquals("9", uri.getQueryParameter("c"));
        assertEquals("ad-1", uri.getQueryParameter("adid"));
        // Building the link also started an activity whose data is exactly the returned string.
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, clicks.size());
        assertEquals("lumora", clicks.get(0).get("destApp"));
        assertTrue("tpl-9".equals(clicks.get(0).get("content_id")) && "home".equals(clicks.get(0).get("from")));
    }
}
