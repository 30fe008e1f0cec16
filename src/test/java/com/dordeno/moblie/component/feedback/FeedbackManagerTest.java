/*
 * Drives the feedback module under Robolectric against the in-process AppServer, whose
 * FeedbackEndpoints keep the work orders the chat creates. Tests install a FeedbackProvider on the
 * FeedbackManager singleton, open the launcher dialog or the detail page, click views and then
 * poll. await reads the newest work order while advancing the main looper, and lastShown binds the
 * chat adapter's bottom row to read its text. The singleton, MMKV and server outlive a single
 * test, so the refusal test counts createIssue calls from a starting value and restarts the server
 * to drop its refusing routes.
 */
package com.dordeno.moblie.component.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.settings.AppSettings;
import app.settings.ThemeStyle;

import com.brareza.status.video.edit.helper.FeedbackProviderImpl;
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.FeedbackEndpoints;

/**
 * Feedback centre: the launcher dialog's feedback button opens the issue chat (over the app's
 * FeedbackProviderImpl settings, the chat switched on), where a question opens an issue that keeps
 * the follow-ups, a reply shows at the next poll and is marked read, and a picked photo is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackManagerTest {

    /**
     * The chat test: ready is forced true, so the launcher button opens FeedbackDetailAct rather
     * than mail, as the mail test below shows for false.
     */
    @Test
    public void launcherOpensChatThatSendsAndPollsTheIssueMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // The provider copies the app's own settings and only overrides ready, so everything else
        // the chat reads comes from FeedbackProviderImpl.
        FeedbackManager.INSTANCE.init(new FeedbackProvider() {
            @Override public AppSettings getServiceInfo() {
                AppSettings s = FeedbackProviderImpl.INSTANCE.getServiceInfo();
                s.setReady(true);
                return s;
            }
            @Override public ThemeStyle getConfig() { return new ThemeStyle(); }
            @Override public WebLauncher getHandler() { return FeedbackProviderImpl.INSTANCE; }
        });
        // A bare FragmentActivity serves only as the dialog's host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DialogFragment dialog = FeedbackManager.INSTANCE.createLauncherDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.btn_feedback).performClick();
        // Robolectric records the start without launching it, so the detail activity is built by
        // hand from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedbackDetailAct.class.getName(), next.getComponent().getClassName());
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.fbk_chat_list);
        EditText input = detail.findViewById(R.id.fbk_chat_input);

        // a question opens an issue that holds it; a follow-up goes to the same issue
        input.setText("export stops at 50%");
        detail.findViewById(R.id.fbk_chat_send).performClick();
        // The first send creates the issue; await returns once the newest order holds exactly one
        // message.
        JsonObject order = await(o -> messages(o).size() == 1);
        assertEquals("export stops at 50%", messages(order).get(0).getAsJsonObject().get("content").getAsString());
        input.setText("on a Pixel 6");
        detail.findViewById(R.id.fbk_chat_send).performClick();
        order = await(o -> messages(o).size() == 2);
        assertEquals("on a Pixel 6", messages(order).get(1).getAsJsonObject().get("content").getAsString());
        // A single order after the follow-up shows that the second message joined the existing
        // issue instead of opening another.
        assertEquals(1, FeedbackEndpoints.workOrders().size());

        // a reply that arrives while the page is open shows up at the next poll and is marked read
        FeedbackEndpoints.reply(order.get("issueId").getAsLong(), "which phone?");
        // Up to 300 rounds of 50 ms looper time and 25 ms real sleep give the page's polling time
        // to fetch the reply and rebind the list.
        for (int i = 0; i < 300 && !"which phone?".equals(lastShown(list)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals("which phone?", lastShown(list));
        // The test takes isNew reaching 2 as the reply having been marked read by the page.
        await(o -> o.has("isNew") && o.get("isNew").getAsInt() == 2);

        // a picked photo is uploaded and sent as a picture of the issue
        File photo = new File(app.getCacheDir(), "screen.png");
        // These four bytes are compared with the uploaded copy at the end.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The cursor has one row, answers any column name with index 0 and any getString with the
        // photo's path, so whatever column the page reads for the picked URI resolves to the file.
        // Its close does nothing.
        shadowOf(detail.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() {}
        });
        // The image button starts ACTION_PICK for a result. The canned result carries the content
        // URI that the cursor above serves.
        detail.findViewById(R.id.fbk_chat_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Four messages: the question, the follow-up, the reply and now the picture at index 3.
        order = await(o -> messages(o).size() == 4);
        JsonObject sent = messages(order).get(3).getAsJsonObject();
        // The test expects chatLogType 1 for a picture, with content holding a URL. Opening that
        // URL must give back the same four bytes.
        assertEquals(1, sent.get("chatLogType").getAsInt());
        try (java.io.InputStream in = new java.net.URL(sent.get("content").getAsString()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }
    }

    /**
     * With ready forced false, the launcher button sends mail instead of opening the chat.
     */
    @Test
    public void launcherWithoutChatOpensMailToTheServiceAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FeedbackManager.INSTANCE.init(new FeedbackProvider() {
            @Override public AppSettings getServiceInfo() {
                AppSettings s = FeedbackProviderImpl.INSTANCE.getServiceInfo();
                s.setReady(false);
                return s;
            }
            @Override public ThemeStyle getConfig() { return new ThemeStyle(); }
            @Override public WebLauncher getHandler() { return FeedbackProviderImpl.INSTANCE; }
        });
        // A mail app with an ACTION_SEND filter in the DEFAULT category is registered so that a
        // send intent has an activity to resolve to.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DialogFragment dialog = FeedbackManager.INSTANCE.createLauncherDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.btn_feedback).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, next.getAction());
        // The recipient list must hold exactly the one expected address.
        assertArrayEquals(new String[]{"feedback@example.com"}, next.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** A question whose issue the server refuses is told on the page, and the next question asks for an issue again. */
    @Test
    public void refusedIssueIsToldAndTheNextQuestionAsksAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        FeedbackManager.INSTANCE.init(FeedbackProviderImpl.INSTANCE);
        // Both history loading and issue creation answer with a 503 ApiError whose message is
        // busy, and the page is expected to show that message as a toast.
        server.Endpoint refuse = call -> { throw new server.ApiError(503, "busy"); };
        AppServer.get().route("/api/rest/workorder/getHistoryLog", refuse);
        AppServer.get().route("/api/rest/workorder/createIssue", refuse);
        // The server's call log outlives earlier tests, so createIssue calls are counted from this
        // value.
        int before = AppServer.get().calls("/api/rest/workorder/createIssue").size();
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class).setup().get();
        EditText input = detail.findViewById(R.id.fbk_chat_input);

        input.setText("export stops at 50%");
        detail.findViewById(R.id.fbk_chat_send).performClick();
        // Waits up to 200 rounds for the toast. told is captured before the second send, so the
        // assertion is about the first refusal.
        for (int i = 0; i < 200 && !ShadowToast.showedToast("busy"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        boolean told = ShadowToast.showedToast("busy");
        input.setText("export stops at 50%");
        detail.findViewById(R.id.fbk_chat_send).performClick();
        // Waits until a second createIssue call is recorded, which shows that the refused issue
        // was not kept and the next question asked again.
        for (int i = 0; i < 200 && AppServer.get().calls("/api/rest/workorder/createIssue").size() < before + 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        int asked = AppServer.get().calls("/api/rest/workorder/createIssue").size() - before;
        // The server is restarted before the assertions, so the refusing routes are gone even if
        // an assertion fails.
        AppServer.stop();
        AppServer.start(app);
        assertTrue(told);
        assertEquals(2, asked);
    }

    /** The launcher dialog, showing when its activity is recreated (a rotation), goes away instead of crashing the restore. */
    @Test
    public void launcherDialogGoesAwayWhenItsActivityIsRecreated() {
        // setup() takes the host to resumed. recreate() then destroys it and builds a new instance
        // that restores the saved fragments.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FeedbackManager.INSTANCE.createLauncherDialog(host.get());
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's tag must be absent from the new instance's fragment manager.
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("fbk_launcher_dialog"));
    }

    /** A chat message from two years back shows its date with the year, not just the time of day. */
    @Test
    public void messageFromAnEarlierYearShowsItsYear() {
        // Going two years back means the year always differs from the current one, so a time-only
        // format would fail the check.
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.add(java.util.Calendar.YEAR, -2);
        String shown = app.feedback.util.DateFormatter.INSTANCE.formatTime(RuntimeEnvironment.getApplication(), then.getTimeInMillis());
        assertTrue(shown, shown.contains(String.valueOf(then.get(java.util.Calendar.YEAR))));
    }

    /** The device's newest work order once it meets the check, the main looper running meanwhile. */
    private static JsonObject await(Predicate<JsonObject> check) throws InterruptedException {
        // Up to 400 rounds of 50 ms looper time plus 25 ms real sleep, about 10 s real. The
        // failure message lists every order seen.
        for (int i = 0; i < 400; i++) {
            List<JsonObject> orders = FeedbackEndpoints.workOrders();
            // Only the last order of the list is tested; an empty list keeps the loop waiting.
            if (!orders.isEmpty() && check.test(orders.get(orders.size() - 1))) return orders.get(orders.size() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        throw new AssertionError("work order not reached: " + FeedbackEndpoints.workOrders());
    }

    private static JsonArray messages(JsonObject order) {
        return order.getAsJsonArray("messages");
    }

    /** The text the chat list's adapter binds into its newest (bottom) row. */
    @SuppressWarnings("unchecked")
    private static String lastShown(RecyclerView list) {
        // Instead of reading laid-out rows, a fresh holder is created and bound for the last
        // position, so the text is current without a layout pass.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        // Rows use one of two text views depending on the item type. tvContentNor is tried first,
        // and tvContent is read when the bound row has none.
        TextView text = holder.itemView.findViewById(R.id.tvContentNor);
        return String.valueOf(text != null ? text.getText() : ((TextView) holder.itemView.findViewById(R.id.tvContent)).getText());
    }
}
