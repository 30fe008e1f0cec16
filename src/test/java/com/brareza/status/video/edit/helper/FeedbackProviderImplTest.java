package com.brareza.status.video.edit.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brareza.status.video.edit.App;
import com.brareza.status.video.edit.AppHostRunner;
import com.dordeno.moblie.component.feedback.FeedbackManager;
import com.dordeno.moblie.component.feedback.R;
import com.dordeno.moblie.component.feedback.faq.UserFaqAct;
import com.elnerex.mobile.h5core.ui.H5Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Feedback centre (W4) as App's start joins it: a tapped FAQ question opens its page in the app's H5 container. */
@RunWith(AppHostRunner.class)
public class FeedbackProviderImplTest {

    @Test
    public void faqQuestionTapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        AppServer.start(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackManager.INSTANCE.openUserFaq(host);
        UserFaqAct faq = Robolectric.buildActivity(UserFaqAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = faq.findViewById(R.id.fbk_faq_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        tap(list, 0);
        tap(list, 1);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBundleExtra(H5Activity.EXTRA_PARAMS).getString("u").contains("faqnew"));
    }

    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
