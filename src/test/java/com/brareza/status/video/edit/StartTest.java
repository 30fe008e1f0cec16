package com.brareza.status.video.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import com.brareza.status.video.edit.ad.SplashAdHelper;
import com.brareza.status.video.edit.page.SplashActivity;
import com.dordeno.vivashow.home.page.HomeFragment;
import com.dordeno.vivashow.home.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: a first run asks for consent; agreeing runs the splash through to home, and the organic
 * install (no Play install referrer here) asks for the ad config; home's header shows the game entry.
 */
@RunWith(AppHostRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksPrivacyThenAgreeOpensMainWithHome() throws Exception {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        Activity splash = driver.launch();
        assertTrue(splash instanceof SplashActivity);

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy != null && privacy.isShowing());

        Activity main = driver.agreeToHome();
        assertTrue("MainActivity opened", main instanceof MainActivity);
        boolean home = false;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            home |= f instanceof HomeFragment;
        }
        assertTrue("HomeFragment on MainActivity", home);
        // The finished splash leaves nothing of its own among the application's activity callbacks.
        assertTrue(splash.isDestroyed());
        java.lang.reflect.Field callbacks = android.app.Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        for (Object c : (java.util.List<?>) callbacks.get(main.getApplication())) {
            assertFalse(c instanceof SplashActivity.ResumeTrackingCallbacks);
        }
        assertFalse(server.AppServer.get().calls("/api/rest/support/advertise/v2/queryConfigWithNewAb").isEmpty());

        // Home's header keeps its game entry once the served share config is read (3 s on); it opens the game page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View entry = main.findViewById(com.dordeno.vivashow.home.R.id.game_entry);
        assertTrue(entry.isShown());
        entry.performClick();
        Intent next, game = null;
        while ((next = shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
            if ("com.elnerex.mobile.h5core.ui.H5Activity".equals(next.getComponent().getClassName())) game = next;
        }
        assertEquals("https://games.example/", game.getBundleExtra("h5_params").getString("u"));
    }

    @Test
    public void splashAdIsNotLoadedBeforeTheSplashAsksForIt() {
        assertFalse(new SplashAdHelper().isAdLoaded());
    }
}
