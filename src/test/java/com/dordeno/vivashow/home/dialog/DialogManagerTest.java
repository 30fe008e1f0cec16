/*
 * Each test builds its own activity and, where needed, starts the in-process server and stores a
 * community. The popup test fetches the dialog list through SupportApiProxy and wraps it for
 * RecommendDialogJob's arguments. It then drives show twice and follows the first button's intent
 * into TopicListActivity. Two tests count the child jobs in HomeDialogViewModel's scope to see
 * that queue work has ended. The last moves a page through stop and start around a dismiss.
 */
package com.dordeno.vivashow.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.support.api.model.AppDialogResponse;
import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.bean.MastAppDialogResponse;
import com.dordeno.vivashow.home.page.TopicListActivity;
import com.dordeno.vivashow.home.page.dialogjob.RecommendDialogJob;
import com.dordeno.vivashow.home.page.home.HomeDialogViewModel;
import com.dordeno.vivashow.home.view.HomeExportDialog;
import com.dordeno.vivashow.utils.ServiceHelper;
import com.dordeno.vivashow.utils.SimCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util.PreferenceUtils;
import support.SupportApiProxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * Home popup queue: the server's dialog list picks a popup that DialogManager shows, once a day
 * and within its count; its button opens the topic it names. The queue's passes and its update
 * check end once answered. The export loading dialog, dismissed while its page is stopped, stays gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {

    @Test
    public void serverPopupIsShownWithinItsCaps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        // a recommendation was already shown today, so the configured popup ("62001") is the one
        PreferenceUtils.getPreferences("key_last_show_recommend_pop_time")
                .putLong("key_last_show_recommend_pop_time", System.currentTimeMillis());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // blockingFirst waits for the request's first emission, so the response is in hand before
        // the job gets it, wrapped in MastAppDialogResponse as a Serializable argument.
        AppDialogResponse response = SupportApiProxy.INSTANCE.requestAppDialog(
                SimCardUtil.getCountryOrDefault(app), ServiceHelper.INSTANCE.getLanguage()).blockingFirst();
        RecommendDialogJob job = new RecommendDialogJob();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RecommendDialogJob.recommendInfoKey, new MastAppDialogResponse(response));
        job.setArguments(bundle);
        assertTrue(job.shouldShow(activity));
        AppDialogResponse.Item item = job.getSelectedItem();
        // getSelectedItem is read after shouldShow has answered true, and the chosen item's model
        // code must be "62001".
        assertEquals("62001", item.getModelCode());

        // the job fetches the popup's picture, then hands the popup to DialogManager
        int[] done = {0};
        job.show(activity, activity, () -> { done[0]++; return kotlin.Unit.INSTANCE; });
        // Idle plus a real 25 ms sleep, up to 200 rounds, because the picture fetch can finish off
        // the main thread.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof UnitiAppDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof UnitiAppDialog && shown.isShowing());
        assertEquals(item.getConfigDetail(), ((TextView) shown.findViewById(R.id.dialogDesc)).getText().toString());
        // The count key is the prefix joined with the item's config id, and after one show it
        // reads 1.
        assertEquals(1, PreferenceUtils.getInt("SP_UNITE_DIALOG_SHOW_COUNT" + item.getConfigId(), 0));

        shown.findViewById(R.id.dialogBtn).performClick();
        // 500 ms of looper time lets the dismiss and the finish callback run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shown.isShowing());
        assertEquals(1, done[0]);
        // The intent is taken before the second show, so the route checked at the end is this
        // button's.
        Intent topic = shadowOf(app).getNextStartedActivity();  // the popup's button routes to its topic

        // the same day no second popup is shown; the queue goes on at once
        job.show(activity, activity, () -> { done[0]++; return kotlin.Unit.INSTANCE; });
        for (int i = 0; i < 200 && done[0] < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // assertSame with the first dialog shows that no new dialog became the latest, while done
        // reaching 2 shows the job still called back.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(2, done[0]);

        // the festival popup's topic is the catalogue's "Diwali Special"
        assertEquals(TopicListActivity.class.getName(), topic.getComponent().getClassName());
        TopicListActivity page = Robolectric.buildActivity(TopicListActivity.class, topic).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        for (int i = 0; i < 200 && title.getText().length() == 0 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("Diwali Special", title.getText().toString());
    }

    /**
     * Counts the children of the Job behind the view model's viewModelScope. Each coroutine still
     * running in that scope is a child, so 0 means no queue pass or check is left waiting.
     */
    private static int waiting(HomeDialogViewModel vm) {
        return kotlin.sequences.SequencesKt.count(kotlinx.coroutines.JobKt.getJob(
                androidx.lifecycle.ViewModelKt.getViewModelScope(vm).getCoroutineContext()).getChildren());
    }

    @Test
    public void queuePassEndsOnceItMovesOn() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeDialogViewModel vm = new HomeDialogViewModel();

        // a community is chosen, so level 1 passes at once to level 2
        vm.applyJobResult(activity, activity, 1, HomeDialogViewModel.CODE_PENDING, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, vm.getCurrentLevel());
        assertEquals(0, waiting(vm));
    }

    @Test
    public void updateCheckEndsOnceAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeDialogViewModel vm = new HomeDialogViewModel();

        // The loop waits, up to 200 rounds with 25 ms sleeps, until the work getRewardDialog
        // started in the scope has no child left.
        vm.getRewardDialog(activity, activity);
        for (int i = 0; i < 200 && waiting(vm) > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(0, waiting(vm));
    }

    @Test
    public void exportDialogDismissedWhileStoppedStaysGone() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        // setup brings the page to resumed. The pause and stop below put it in the stopped state
        // before the static dismiss is called.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeExportDialog.showDialog(page.get());
        shadowOf(Looper.getMainLooper()).idle();

        page.pause().stop();
        HomeExportDialog.dismissDialog();
        // After restarting and resuming, the fragment manager must hold no fragments and the
        // latest dialog must not be showing.
        page.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
