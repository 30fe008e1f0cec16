package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.dialog.CommunitySelectDialog;
import com.dordeno.vivashow.home.dialog.UpdateDialog;
import com.dordeno.vivashow.personal.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util.PreferenceUtils;

/** Home header actions (H2): the avatar opens the personal page, the community badge the community picker once the popup queue is clear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeHeaderTest {

    @Test
    public void headerOpensPersonalPageAndCommunityPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        PreferenceUtils.putString("system_select_community", "hi");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.personal_entry).performClick();
        assertEquals(PersonalActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the home popup queue shows the server's update first; one popup at a time
        Dialog update = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 400 && !(update instanceof UpdateDialog); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            update = ShadowDialog.getLatestDialog();
        }
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        update.findViewById(R.id.viewClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the queue may go on with its next popup (one at a time): close it before the header's click
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) shown.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_community).performClick();
        Dialog picker = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CommunitySelectDialog).findFirst().orElse(null);
        assertTrue(picker != null && picker.isShowing());
    }
}
