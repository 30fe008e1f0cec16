package com.dordeno.vivashow.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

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

import app.util.PreferenceUtils;

/** Settings (H9): reached from the personal page; its rows open the language page and the rating popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    @Test
    public void rowsLeadToLanguageAndRating() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        PreferenceUtils.putString("system_select_community_en", "Tamil");

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(com.dordeno.vivashow.personal.R.id.iv_album_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        SettingActivity page = controller.get();
        assertEquals("Tamil", page.binding.vivashowCommunityText.getText().toString());

        page.findViewById(R.id.layout_community).performClick();
        assertEquals(SettingLanguageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.layout_rate_us).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating != null && rating.isShowing());
        assertTrue(PreferenceUtils.getLong("SPKEY_LAST_RATE_POP_TIME", 0L) > 0);
        controller.destroy();
    }
}
