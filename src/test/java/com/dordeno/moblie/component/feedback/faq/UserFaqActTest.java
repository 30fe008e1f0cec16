/*
 * Opens the FAQ page through FeedbackManager and drives its list against the in-process
 * AppServer's FAQ data, polling until the categories load. tap lays the list out and clicks a
 * row's view. title binds a fresh holder to read a row's title without a layout pass.
 */
package com.dordeno.moblie.component.feedback.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.moblie.component.feedback.FeedbackManager;
import com.dordeno.moblie.component.feedback.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** FAQ: the FAQ page lists the server's categories, and a tap on one shows its questions (one open at a time). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserFaqActTest {

    @Test
    public void listsCategoriesAndExpandsOneAtATime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackManager.INSTANCE.openUserFaq(host);
        // Robolectric only records the start, so the page is built from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        UserFaqAct faq = Robolectric.buildActivity(UserFaqAct.class, next).setup().get();
        RecyclerView list = faq.findViewById(R.id.fbk_faq_list);
        // Up to 200 rounds of 50 ms looper time and 25 ms real sleep until the categories arrive.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening category 1 inserts its two questions after it. [cat0, cat1, q, q] gives 4 rows,
        // with the first question at position 2.
        tap(list, 1);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Why does the export stop?", title(list, 2));

        // Opening category 0 closes category 1 and shows category 0's one question. [cat0, q,
        // cat1] gives 3 rows.
        tap(list, 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("How do I make a video from a template?", title(list, 1));
    }

    private static void tap(RecyclerView list, int position) {
        // Specs of 0 are UNSPECIFIED, so the list measures its full content, and layout then
        // creates the holders that findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString();
    }
}
