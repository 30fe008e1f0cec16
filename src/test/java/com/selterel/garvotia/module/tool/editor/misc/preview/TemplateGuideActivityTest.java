/*
 * Builds TemplateGuideActivity from an intent carrying category extras and a cloud template. It
 * advances the clock, taps the Use button and inspects the next started activity. The gallery must
 * receive the template's image count as its maximum, the category id and the same template, and
 * the guide must be finishing.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.vivashow.GalleryTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Template guide: the guide's Use opens the gallery for a cloud template's photos and leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateGuideActivityTest {

    @Test
    public void useOpensGalleryForCloudTemplate() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0600000000000201");
        template.setSubtype("6");
        // The image count becomes the gallery's maximum selection, checked as 2 below.
        template.setTemplateImgLength(2);
        Intent intent = new Intent(app, TemplateGuideActivity.class)
                .putExtra("guideImgUrl", "")
                .putExtra("temCategoryId", "12")
                .putExtra("temCategoryName", "Love")
                .putExtra("temPos", 3)
                .putExtra("ARG_TAG_FROM", "home")
                .putExtra(VidTemplate.class.getName(), template);
        // setup runs the full lifecycle, so the guide's views exist for the click.
        TemplateGuideActivity guide = Robolectric.buildActivity(TemplateGuideActivity.class, intent).setup().get();

        // Clicks are guarded by one static last-click time on the clock every test restarts: ten seconds on, no other test's click blocks this one, nor this one theirs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        guide.findViewById(R.id.tv_guide_use).performClick();
        // Idling runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryTemplateActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra(GalleryTemplateActivity.EXTRA_MAX_COUNT, 0));
        assertEquals("12", gallery.getStringExtra(GalleryTemplateActivity.EXTRA_CATEGORY_ID));
        // The template comes back through a parcel, so only its ttid is compared.
        assertEquals(template.getTtid(), ((VidTemplate) gallery.getParcelableExtra(VidTemplate.class.getName())).getTtid());
        assertTrue(guide.isFinishing());
    }
}
