package com.brareza.status.video.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brareza.status.video.edit.page.SplashActivity;
import com.dordeno.vivashow.home.page.HomeFragment;
import com.dordeno.vivashow.home.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: a first run asks for consent; agreeing runs the splash through to home, and the organic
 * install (no Play install referrer here) asks for the ad config.
 */
@RunWith(AppHostRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksPrivacyThenAgreeOpensMainWithHome() {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        assertTrue(driver.launch() instanceof SplashActivity);

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy != null && privacy.isShowing());

        Activity main = driver.agreeToHome();
        assertTrue("MainActivity opened", main instanceof MainActivity);
        boolean home = false;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            home |= f instanceof HomeFragment;
        }
        assertTrue("HomeFragment on MainActivity", home);
        assertFalse(server.AppServer.get().calls("/api/rest/support/advertise/v2/queryConfigWithNewAb").isEmpty());
    }
}
