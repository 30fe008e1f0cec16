package com.brareza.status.video.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brareza.status.video.edit.page.SplashActivity;
import com.dordeno.vivashow.home.page.HomeFragment;
import com.dordeno.vivashow.home.page.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: a first run asks for consent; agreeing runs the splash through to home. */
@RunWith(AppHostRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksPrivacyThenAgreeOpensMainWithHome() {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        assertTrue(driver.launch() instanceof SplashActivity);

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy != null && privacy.isShowing());
        privacy.findViewById(AppStart.AGREE).performClick();

        Activity main = null;
        for (int i = 0; i < 40 && main == null; i++) {
            driver.chooseCommunity();
            if (driver.runFor(Duration.ofMillis(500)) instanceof MainActivity) main = driver.current;
        }
        assertNotNull("MainActivity opened", main);
        boolean home = false;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            home |= f instanceof HomeFragment;
        }
        assertTrue("HomeFragment on MainActivity", home);
    }
}
