package com.dordeno.moblie.component.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.settings.AppSettings;
import app.settings.ThemeStyle;

import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;

import feedback.api.FeedbackRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.FeedbackEndpoints;

/** Feedback centre (W4): the launcher dialog's feedback button opens the issue chat, which lists the device's messages and polls for new ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackManagerTest {

    @Test
    public void launcherOpensChatThatListsAndPollsTheIssueMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        FeedbackRepository.INSTANCE.feedback(new JSONObject()
                .put("contact", "user@example.com").put("description", "export stops at 50%")).blockingGet();
        FeedbackManager.INSTANCE.init(new FeedbackProvider() {
            @Override public AppSettings getServiceInfo() {
                AppSettings s = new AppSettings();
                s.setReady(true);
                return s;
            }
            @Override public ThemeStyle getConfig() { return new ThemeStyle(); }
            @Override public WebLauncher getHandler() { return null; }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DialogFragment dialog = FeedbackManager.INSTANCE.createLauncherDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.btn_feedback).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedbackDetailAct.class.getName(), next.getComponent().getClassName());
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.fbk_chat_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }

        assertEquals("export stops at 50%", lastShown(list));

        // a reply that arrives while the page is open shows up at the next poll
        long issueId = FeedbackEndpoints.workOrders().get(FeedbackEndpoints.workOrders().size() - 1).get("issueId").getAsLong();
        FeedbackRepository.INSTANCE.feedback(new JSONObject().put("issueReportId", issueId).put("content", "which phone?")).blockingGet();
        for (int i = 0; i < 300 && !"which phone?".equals(lastShown(list)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals("which phone?", lastShown(list));
    }

    /** The text the chat list's adapter binds into its newest (bottom) row. */
    @SuppressWarnings("unchecked")
    private static String lastShown(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        TextView text = holder.itemView.findViewById(R.id.tvContentNor);
        return String.valueOf(text != null ? text.getText() : ((TextView) holder.itemView.findViewById(R.id.tvContent)).getText());
    }
}
