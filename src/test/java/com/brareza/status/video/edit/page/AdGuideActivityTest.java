/*
 * Builds the guide activity under a plain Application. For each of the three pages it idles the
 * looper, checks the pager is on that page, and clicks Next inside that page's fragment. After the
 * third click, the next started activity must be home.
 */
package com.brareza.status.video.edit.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.brareza.status.video.edit.R;
import com.dordeno.vivashow.home.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ad-guide onboarding: Next leads through the three pages, and Next on the last opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdGuideActivityTest {

    @Test
    public void nextLeadsThroughThePagesToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application does not set the context holder or MMKV, so both are set before
        // the activity is built.
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AdGuideActivity activity = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_content);

        for (int page = 0; page < 3; page++) {
            // Idling lets the pager settle on the new page and attach its fragment before the
            // lookup below.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // FragmentStateAdapter tags each fragment "f" plus its item id, which by default is
            // the position, so page 2 is "f2".
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("f" + page);
            shown.requireView().findViewById(R.id.ll_next).performClick();
        }

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
