package com.brareza.status.video.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brareza.status.video.edit.page.SplashActivity;
import com.dordeno.vivashow.home.page.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S4: a VIEW link into the splash, carrying a todo code, opens that code's page once home is up. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linkWithTodoCodeOpensItsPageAfterHome() throws InterruptedException {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        server.AppServer.start(org.robolectric.RuntimeEnvironment.getApplication());
        Uri link = Uri.parse("https://app.example/open?todoCode=902&todoContent="
                + Uri.encode("http://127.0.0.1/h5/page.html"));
        driver.current = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                        SplashActivity.class)).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(AppStart.AGREE).performClick();

        Intent page = null;
        for (int i = 0; i < 80 && page == null; i++) {
            driver.chooseCommunity();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Home asks for the stored link after an Rx delay of 3 s, which runs on real time.
            if (driver.current instanceof MainActivity) Thread.sleep(200);
            Intent next = shadowOf(driver.current.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            String name = next.getComponent().getClassName();
            if (driver.current instanceof MainActivity && !name.equals(MainActivity.class.getName())) page = next;
            else driver.current = Robolectric.buildActivity(AppStart.StartDriver.activityClass(name), next).setup().get();
        }
        assertNotNull("a page opened from home", page);
        assertEquals("com.elnerex.mobile.h5core.ui.H5Activity", page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/page.html", page.getBundleExtra("h5_params").getString("u"));
    }
}
