package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.feed.model.TemplateModel;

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
 * the first tab shows that group's templates from the server, with their pictures.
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
        // "For You" (group 1001, the first tab) holds six templates, most liked first.
        assertEquals(List.of("Diwali Diyas", "Tum Hi Ho", "Happy Birthday Star", "Yaari Forever", "Love Letter", "Broken Dil"),
                titles);
        assertFalse(AppServer.get().calls("/api/rest/tc/getTemplateGroupListV2Cache").isEmpty());
    }
}
