package com.brareza.status.video.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.brareza.status.video.edit.page.SplashActivity;
import com.dordeno.vivashow.home.page.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A VIEW link on a link host resolves to the splash and, carrying a todo code, opens that code's page once
 * home is up; a second link while the app runs goes to the running home, which opens its page once.
 */
@RunWith(AppHostRunner.class)
public class DeepLinkTest {

    static Intent link(String page) {
        Uri uri = Uri.parse("https://links.example/open?todoCode=902&todoContent=" + Uri.encode(page));
        Intent view = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager resolves the link through the manifest's filters, as a browser's tap does.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), target);
        return view.setClassName(RuntimeEnvironment.getApplication(), target);
    }

    @Test
    public void linkWithTodoCodeOpensItsPageAfterHome() throws InterruptedException {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        server.AppServer.start(RuntimeEnvironment.getApplication());
        driver.current = Robolectric.buildActivity(SplashActivity.class, link("http://127.0.0.1/h5/page.html")).setup().get();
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

        // A second link while the app runs: the splash opens home once, and home gets the link.
        Intent second = link("http://127.0.0.1/h5/second.html");
        Robolectric.buildActivity(SplashActivity.class, second).setup();
        List<Intent> homes = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) homes.add(next);
            }
        }
        assertEquals(1, homes.size());
        assertEquals(second.getData(), homes.get(0).getData());
        // Home is single in its task: the system hands the link to the running home, which opens its page once.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(homes.get(0), 0).activityInfo.launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(driver.current, homes.get(0));
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                pages.add(next.getBundleExtra("h5_params").getString("u"));
            }
        }
        assertEquals(List.of("http://127.0.0.1/h5/second.html"), pages);
    }
}
