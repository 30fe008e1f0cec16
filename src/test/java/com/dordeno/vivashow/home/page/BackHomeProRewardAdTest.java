/*
 * Uses AppHostRunner and AppStart's StartDriver to launch the app and reach MainActivity through
 * agreeToHome. From there it moves activities by hand through their controllers: home is stopped
 * while the preview runs and is restarted when the preview goes back. The helpers find resumed
 * fragments at any depth and advance the looper with a short real sleep. The last part swaps
 * ArchTaskExecutor's delegate so LiveData's main-thread posts queue in a list until the test
 * releases them, which fixes the order of the music answer against the dialog's close.
 */
package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareza.status.video.edit.AppHostRunner;
import com.brareza.status.video.edit.AppStart;
import com.dordeno.vivashow.ad.BackHomeProRewardAd;
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl;
import com.dordeno.vivashow.base.PermissionConstants;
import com.dordeno.vivashow.home.R;
import com.google.gson.JsonObject;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;
import com.selterel.vivashow.GalleryTemplateActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * Home pro pop: from the start, a template's preview left back to home shows the reward pop; its
 * open plays the rewarded ad to its end, and the recommended pro template dialog shows a template
 * related to the one previewed, unlocked; its Use opens the gallery for that (lyric) template with its music,
 * and then the dialog closes.
 */
@RunWith(AppHostRunner.class)
public class BackHomeProRewardAdTest {

    /**
     * Depth-first search of the fragment tree, testing each fragment before its children. Only a
     * resumed fragment of the class matches, so one that is not resumed is passed over. Returns
     * null when nothing matches, and callers loop until it is not null.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isResumed()) return cls.cast(f);
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Advances the main looper's clock by the given time, then sleeps 25 ms of real time so
     * threads outside the looper can post back before the next call.
     */
    private static void run(int millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(25);
    }

    @Test
    public void previewBackHomeShowsPopThenRewardedAdThenRelatedTemplate() throws Exception {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.agreeToHome();
        ActivityController<? extends Activity> home = driver.controller;
        HomeFragment fragment = find(main.getSupportFragmentManager(), HomeFragment.class);
        FragmentTemplateList list = null;
        // Ends only when the template list fragment exists, its adapter has data, and the
        // back-home ad is loaded; it runs at most 200 rounds of 100 ms.
        for (int i = 0; i < 200 && (list == null || list.getTemplateAdapter().getData().isEmpty()
                || !BackHomeProRewardAd.Companion.getInstance().isAdLoaded()); i++) {
            run(100);
            list = find(main.getSupportFragmentManager(), FragmentTemplateList.class);
        }
        assertTrue("home preloads the back-home reward ad", BackHomeProRewardAd.Companion.getInstance().isAdLoaded());

        // Tap the first template of For You (group 1001), then leave its preview back to home.
        list.onItemClick(0);
        // runFor(Duration.ZERO) returns the activity the driver now holds, which must be the
        // preview wheel. driver.controller then points at it, which is why home's controller was
        // saved first.
        assertTrue(driver.runFor(Duration.ZERO) instanceof TemplateWheelActivity);
        home.pause().stop();
        ActivityController<? extends Activity> wheel = driver.controller;
        TemplateWheelActivity preview = (TemplateWheelActivity) wheel.get();
        for (int i = 0; i < 200 && preview.getCurrentTemplate() == null; i++) run(50);
        VidTemplate previewed = preview.getCurrentTemplate();
        assertEquals("Diwali Diyas", previewed.getTitle());
        // The back follows a real return: the preview pauses, home restarts and resumes, and only
        // then is the preview stopped and destroyed, so home is resumed when the pop is looked
        // for.
        preview.findViewById(R.id.iv_back).performClick();
        wheel.pause();
        home.restart().resume();
        wheel.stop().destroy();
        run(100);

        // The pop is looked up by tag in HomeFragment's child fragment manager, not the
        // activity's.
        DialogFragment pop = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("BackHomeRewardAdProDlg");
        assertTrue("the back-home pop shows on the first return", pop != null && pop.requireDialog().isShowing());
        pop.requireView().findViewById(R.id.iv_btn_open).performClick();
        DialogFragment recommended = null;
        for (int i = 0; i < 100 && recommended == null; i++) {
            run(100);
            recommended = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("BackHomeProTemplateDlg");
        }
        assertTrue("the rewarded ad played to its end", BackHomeProRewardAd.Companion.getInstance().getRewarded());
        assertNotNull("the recommended pro template dialog shows", recommended);

        // Asked for templates related to the one previewed, in its group; one of the answer is shown.
        JsonObject asked = null;
        // Scans every recorded call to the related-template endpoint and keeps the last one with
        // customId popRecommend. Its body must name the previewed template's ttid and group
        // "1001".
        for (server.Call c : AppServer.get().calls("/api/rest/tc/getRelationTemplatePost")) {
            if ("popRecommend".equals(c.param("customId"))) asked = c.content;
        }
        assertNotNull(asked);
        assertEquals(previewed.getTtid(), asked.get("shareTemplateCode").getAsString());
        assertEquals("1001", asked.get("shareGroupCode").getAsString());
        VidTemplate shown = recommended.requireArguments().getParcelable("ext_template");
        System.out.println("Home pro pop: previewed " + previewed.getTitle() + ", recommended " + shown.getTitle());
        assertTrue(TemplateProAdPresenterHelperImpl.Companion.getInstance().isEffectivePro(shown.getTtid()));
        assertTrue(shown.getTitle(), List.of("Festival of Lights", "Tum Hi Ho", "Happy Birthday Star", "Yaari Forever",
                "Love Letter", "Broken Dil").contains(shown.getTitle()));

        // Use, with the template's music answer (LiveData's postValue) held until the dialog's removal
        // would have run: the gallery opens with the music all the same, then the dialog closes.
        List<Runnable> held = new ArrayList<>();
        // A DefaultTaskExecutor keeps disk IO and isMainThread as usual, while postToMainThread
        // only adds to held under its lock. LiveData's postValue goes through this delegate, so
        // its delivery waits until the test runs the list.
        DefaultTaskExecutor arch = new DefaultTaskExecutor();
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { arch.executeOnDiskIO(runnable); }
            @Override public void postToMainThread(Runnable runnable) { synchronized (held) { held.add(runnable); } }
            @Override public boolean isMainThread() { return arch.isMainThread(); }
        });
        // Storage permissions are granted before Use is clicked.
        shadowOf(main.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        recommended.requireView().findViewById(R.id.tv_template_use).performClick();
        // One second of looper time with posts held; the delegate is then reset to null, and no
        // activity may have started yet.
        for (int i = 0; i < 10; i++) run(100);
        ArchTaskExecutor.getInstance().setDelegate(null);
        assertNull("no gallery before the music answer", shadowOf(main).peekNextStartedActivity());
        // Running the held runnables delivers the music answer. The loop peeks rather than takes,
        // so getNextStartedActivity below still gets the intent.
        synchronized (held) { held.forEach(Runnable::run); }
        for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) run(100);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertNotNull("Use opens the gallery", gallery);
        assertEquals(GalleryTemplateActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(shown.getTtid(), gallery.<VidTemplate>getParcelableExtra(VidTemplate.class.getName()).getTtid());
        assertEquals("pro_giftpop", gallery.getStringExtra(GalleryTemplateActivity.EXTRA_FROM));
        assertNotNull("with the template's music", gallery.getParcelableExtra(MusicOutParams.class.getName()));
        run(100);
        // One more run after the gallery starts, and the dialog must no longer be added.
        assertFalse("the dialog closes after", recommended.isAdded());
    }
}
