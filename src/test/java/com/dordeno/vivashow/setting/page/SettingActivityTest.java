/*
 * Walks the settings page's rows starting from the personal page's settings icon. The community
 * language is seeded in PreferenceUtils before any page is built, so the settings row can show it.
 * Robolectric queues started intents in order, so each getNextStartedActivity call reads the
 * intent produced by the click just before it. The rating popup path checks that the popup records
 * its show time, and that a three-star submit closes the popup and then opens the feedback
 * fragment. The About page is built from its queued intent to read the version it shows.
 */
package com.dordeno.vivashow.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivashow.personal.PersonalActivity;
import com.dordeno.vivashow.setting.R;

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

/**
 * Settings: reached from the personal page; its rows open the language page, the rating popup
 * (whose rating below five stars leads to the feedback page) and About, which shows the app's version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    @Test
    public void rowsLeadToLanguageRatingAndAbout() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // Seeded before SettingActivity is created, so its community row reads "Tamil" on
        // creation.
        PreferenceUtils.putString("system_select_community_en", "Tamil");

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(com.dordeno.vivashow.personal.R.id.iv_album_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        SettingActivity page = controller.get();
        assertEquals("Tamil", page.binding.vivashowCommunityText.getText().toString());

        page.findViewById(R.id.layout_community).performClick();
        assertEquals(SettingLanguageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Opening the popup also stores a positive timestamp under SPKEY_LAST_RATE_POP_TIME.
        page.findViewById(R.id.layout_rate_us).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating != null && rating.isShowing());
        assertTrue(PreferenceUtils.getLong("SPKEY_LAST_RATE_POP_TIME", 0L) > 0);
        // three stars submitted: the popup closes, then the feedback page opens
        ((ViewGroup) rating.findViewById(R.id.starView)).getChildAt(2).performClick();
        // The star view's child at index 2 is the third star, so this submits a three-star rating.
        rating.findViewById(R.id.viewSubmit).performClick();
        // Advancing the main looper by 2 s runs the delayed steps: first the popup is dismissed,
        // then the feedback page is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(rating.isShowing());
        Intent feedback = shadowOf(app).getNextStartedActivity();
        // The feedback page opens as a simple-fragment activity that names the fragment class in
        // its SIMPLE_FRAGMENT_NAME extra.
        assertEquals("com.dordeno.vivashow.home.page.FragmentFeedback", feedback.getStringExtra("SIMPLE_FRAGMENT_NAME"));

        page.findViewById(R.id.layout_about_as).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // "Version 1.0" is the version text the About page shows in this test environment.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        // Destroys the settings activity that was built for this test.
        controller.destroy();
    }
}
