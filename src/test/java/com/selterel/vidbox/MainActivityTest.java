/*
 * Clicks the vidbox MainActivity start button twice while Robolectric's overlay permission is
 * switched. With overlays denied, the click must open the overlay permission settings screen and
 * start no service. With overlays allowed, the same click must start MastBoxService.
 */
package com.selterel.vidbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.selterel.vidbox.service.MastBoxService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/** Tool box: the start button asks for the overlay permission first, then starts the floating service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void startButtonAsksForOverlayThenStartsMastBox() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();

        // ShadowSettings sets what Settings.canDrawOverlays reports inside the test.
        ShadowSettings.setCanDrawOverlays(false);
        page.findViewById(R.id.btn_start_mast_box).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // Reading the next started service consumes it; null shows the denied click started none,
        // so the read below sees only the second click's service.
        assertEquals(null, shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        page.findViewById(R.id.btn_start_mast_box).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MastBoxService.class.getName(), service.getComponent().getClassName());
    }
}
