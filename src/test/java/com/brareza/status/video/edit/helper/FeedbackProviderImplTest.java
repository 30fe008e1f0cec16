/*
 * Starts the local server, opens the FAQ list through the feedback manager from a bare host
 * activity, waits for the list to fill, taps two rows and follows the resulting H5 page. On that
 * page it sends three bridge actions and compares their answers with the app's country, its
 * language tag and the served FAQ text. It then sends the unresolved action and follows the
 * launcher dialog's feedback button to the service-message dialog, whose text must be the service
 * address. The helper ask reads one bridge answer; tap lays the list out so its rows exist before
 * clicking.
 */
package com.brareza.status.video.edit.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brareza.status.video.edit.App;
import com.brareza.status.video.edit.AppHostRunner;
import com.dordeno.moblie.component.feedback.FeedbackManager;
import com.dordeno.moblie.component.feedback.R;
import com.dordeno.moblie.component.feedback.faq.UserFaqAct;
import com.dordeno.vivashow.utils.SimCardUtil;
import com.elnerex.mobile.h5core.ui.H5Activity;

import java.time.Duration;

import language.LanguageHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Feedback centre as App's start joins it: a tapped FAQ question opens its page in the app's H5
 * container, whose feedback actions answer the country, language and FAQ, and whose
 * "unresolved" leads, with no mail app, to the service address.
 */
@RunWith(AppHostRunner.class)
public class FeedbackProviderImplTest {

    @Test
    public void faqQuestionTapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails early unless the runner installed the app's own Application class, which the rest
        // of the test needs.
        assertTrue(app instanceof App);
        AppServer.start(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackManager.INSTANCE.openUserFaq(host);
        // openUserFaq only records a start intent, so the FAQ activity is built by hand from that
        // intent.
        UserFaqAct faq = Robolectric.buildActivity(UserFaqAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = faq.findViewById(R.id.fbk_faq_list);
        // Up to 200 rounds, each advancing the looper 50 ms and sleeping 25 ms of real time (about
        // 5 s in all), so that the server's answer can arrive from other threads.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        tap(list, 0);
        tap(list, 1);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The started page's URL must point at the FAQ page.
        assertTrue(page.getBundleExtra(H5Activity.EXTRA_PARAMS).getString("url").contains("faqnew"));

        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page).setup().get();
        assertEquals(SimCardUtil.getCountryOrDefault(app), ask(h5, "getCountryCode", null).getString("countryCode"));
        assertEquals(LanguageHelper.getAppLangTag(app), ask(h5, "getLanguage", null).getString("language"));
        assertTrue(ask(h5, "getFaqData", new JSONObject().put("configId", "62006")).getString("data")
                .contains("How do I make a video from a template?"));

        // The answer is ignored; the action's effect is the dialog checked below.
        ask(h5, "helpUnresolved", null);
        // Lets the posted dialog transaction commit, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment launcher = (DialogFragment) h5.getSupportFragmentManager().findFragmentByTag("fbk_launcher_dialog");
        launcher.requireView().findViewById(R.id.btn_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment message = (DialogFragment) h5.getSupportFragmentManager().findFragmentByTag("fbk_service_msg_dialog");
        assertEquals("feedback@example.com", ((TextView) message.requireView().findViewById(R.id.tv_desc)).getText().toString());
    }

    /** The page's answer to one bridge call. */
    private static JSONObject ask(H5Activity h5, String action, JSONObject param) {
        // A one-element array lets the lambda store the answer. It is read right after dispatch
        // returns, so this yields null unless the page answers synchronously.
        JSONObject[] answer = new JSONObject[1];
        h5.getPage().dispatch(action, param, a -> answer[0] = a);
        return answer[0];
    }

    private static void tap(RecyclerView list, int position) {
        // Without a measure and a layout (here at 1080×1920), the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
