/*
 * Drives the feedback page end to end under Robolectric. Each test sets up the app context and
 * MMKV, opens the page through the router from a plain activity, and builds the started intent
 * into a SimpleFragmentActivity. The first test starts the in-process server, fills both fields
 * and clicks submit. It then polls until the server's work-order list grows and the page is
 * finishing, and checks the stored order. The second test clears the active network, submits, and
 * checks that no page fragment still holds a child fragment.
 */
package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dordeno.vivashow.base.SimpleFragmentActivity;
import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.utils.CreatorNavigator;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.FeedbackEndpoints;

/** Feedback form: opened by its route, it sends contact and text, and the server stores the work order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentFeedbackTest {

    @Test
    public void formSendsContactAndTextAsWorkOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set up before any activity is built; Robolectric gives each test a fresh Application, so
        // each test repeats this setup.
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // Counting first lets the checks below look only at the order this submit adds, whatever
        // earlier tests left in the server's list.
        int before = FeedbackEndpoints.workOrders().size();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router only records a started intent; Robolectric doesn't launch it, so the test
        // reads it back from the shadow application and builds the page itself.
        CreatorNavigator.navigate(from, "http://home/FragmentFeedback", null, -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleFragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.et_contact)).setText("user@example.com");
        ((EditText) page.findViewById(R.id.et_content)).setText("  export stops at 50%  ");
        page.findViewById(R.id.btn_submit).performClick();
        List<JsonObject> orders = FeedbackEndpoints.workOrders();
        // The request may finish off the main thread, so each round both advances the looper 100
        // ms and sleeps 25 ms in real time. The loop ends once an order has arrived and the page
        // is finishing, or after 200 rounds: about 5 s of real sleep and 20 s of looper time.
        for (int i = 0; i < 200 && (orders.size() == before || !page.isFinishing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
            orders = FeedbackEndpoints.workOrders();
        }

        assertEquals(before + 1, orders.size());
        // The new order sits at index before, the first slot past those counted earlier.
        JsonObject order = orders.get(before);
        assertEquals("user@example.com", order.get("contact").getAsString());
        // The spaces typed around the text are gone here, so the description is trimmed before it
        // reaches the server.
        assertEquals("export stops at 50%", order.get("description").getAsString());
        // Only the presence of a DeviceID key in info is checked, not its value.
        assertTrue(order.getAsJsonObject("info").has("DeviceID"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void noNetworkSubmitHidesTheLoadingDialog() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // With the active network info cleared, the connectivity manager reports no network; this
        // test never starts the server.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CreatorNavigator.navigate(from, "http://home/FragmentFeedback", null, -1);
        SimpleFragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((EditText) page.findViewById(R.id.et_contact)).setText("user@example.com");
        ((EditText) page.findViewById(R.id.et_content)).setText("export stops at 50%");
        page.findViewById(R.id.btn_submit).performClick();
        // idle runs only the tasks already due on the main looper, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();

        // Every top-level fragment must have an empty child list, so anything the submit opened
        // under a page fragment has been removed again.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            assertTrue(f.getChildFragmentManager().getFragments().isEmpty());
        }
    }
}
