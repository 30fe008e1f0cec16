package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.feed.model.TemplateModel;

import com.dordeno.vivashow.home.R;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/**
 * Home template feed (H1): the home page's tabs are the server's template groups, and the grid of
 * the first tab shows that group's templates from the server, with their pictures; a template liked
 * on its preview shows in the Liked tab (E16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentTemplateListTest {

    private static FragmentTemplateList shownList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FragmentTemplateList && f.isResumed()) return (FragmentTemplateList) f;
            FragmentTemplateList inner = shownList(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void homeGridShowsTheServerTemplatesOfTheFirstTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // "For You" (group 1001, the first tab) holds six templates, most liked first.
        assertEquals(List.of("Diwali Diyas", "Tum Hi Ho", "Happy Birthday Star", "Yaari Forever", "Love Letter", "Broken Dil"),
                shownTitles(activity));
        assertFalse(AppServer.get().calls("/api/rest/tc/getTemplateGroupListV2Cache").isEmpty());

        // Liked on its preview, "Tum Hi Ho" shows in the home's Liked tab, which comes first.
        shownList(activity.getSupportFragmentManager()).onItemClick(1);
        TemplateWheelActivity wheel = Robolectric.buildActivity(TemplateWheelActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            page = wheel.findViewById(R.id.view_pager).findViewWithTag(1);
        }
        page.findViewById(R.id.cl_like).performClick();
        ViewPager2 tabs = activity.findViewById(R.id.vp_template);
        List<String> liked = new ArrayList<>();
        for (int i = 0; i < 400 && !liked.equals(List.of("Tum Hi Ho")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            if (tabs.getCurrentItem() != 0) tabs.setCurrentItem(0, false);
            liked = shownTitles(activity);
        }
        assertEquals(List.of("Tum Hi Ho"), liked);
    }

    /** The titles the shown template grid lists, once it lists any. */
    private static List<String> shownTitles(MainActivity activity) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 400 && titles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            FragmentTemplateList list = shownList(activity.getSupportFragmentManager());
            if (list == null) continue;
            for (TemplateModel m : list.getTemplateAdapter().getData()) {
                if (m.getTemplate() != null && m.getTemplate().getTitle() != null) titles.add(m.getTemplate().getTitle());
            }
        }
        return titles;
    }
}
