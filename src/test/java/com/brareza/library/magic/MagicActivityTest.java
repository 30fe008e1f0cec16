/*
 * Opens the magic toolbox through IMagicService from a bare activity and starts the recorded
 * intent as MagicActivity. It checks the enhancer and eraser entries, then clicks the enhancer
 * button. Robolectric records started activities instead of launching them, so each step reads the
 * next started intent and builds its activity from it.
 */
package com.brareza.library.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.IMagicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PreferenceUtils;

/** Magic toolbox page: the home toolbox opens it on its named, pictured entries; the enhancer entry opens the photo enhancer and its "new" badge stays hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicActivityTest {

    @Test
    public void enhancerEntryOpensPhotoEnhancerAndHidesItsBadge() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // openMagicActivity only records a start on home, and getNextStartedActivity hands that
        // intent back.
        ModuleServiceMgr.getService(IMagicService.class).openMagicActivity(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MagicActivity.class.getName(), open.getComponent().getClassName());
        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, open).setup().get();
        // Before the click the "new" badge must be visible. After the click it must be GONE, with
        // USE_ENHANCER_KEY stored as true.
        assertEquals(View.VISIBLE, magic.findViewById(R.id.iv_enhancer_new).getVisibility());
        assertEquals("Photo enhancer", ((TextView) magic.findViewById(R.id.tv_enhancer)).getText().toString());
        assertEquals("Eraser pen", ((TextView) magic.findViewById(R.id.tv_remove)).getText().toString());
        assertNotNull(((ImageView) magic.findViewById(R.id.img_big_enhancer)).getDrawable());

        magic.findViewById(R.id.btn_enhancer).performClick();

        Intent enhancer = shadowOf(magic).getNextStartedActivity();
        assertEquals(PhotoEnhancerActivity.class.getName(), enhancer.getComponent().getClassName());
        // The enhancer is opened with function type 1. The default of 0 in getIntExtra makes a
        // missing extra fail.
        assertEquals(1, enhancer.getIntExtra(PhotoEnhancerActivity.EXTRA_FUNCTION_TYPE, 0));
        assertEquals(View.GONE, magic.findViewById(R.id.iv_enhancer_new).getVisibility());
        assertTrue(PreferenceUtils.getBoolean(MagicPreferenceKeys.USE_ENHANCER_KEY, false));
    }
}
