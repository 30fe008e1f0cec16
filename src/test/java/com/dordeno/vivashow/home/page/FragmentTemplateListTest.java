package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.feed.model.TemplateModel;
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter;
import com.dordeno.vivashow.home.viewmodel.HomeTabTemplateViewModel;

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
 * Home template feed (H1): the home tabs are the server's template groups, and the tab's grid
 * (FragmentTemplateList) shows that group's templates from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentTemplateListTest {

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    @Test
    public void gridShowsTheServerTemplatesOfTheSelectedTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        HomeTabTemplateViewModel tabs = new HomeTabTemplateViewModel();
        tabs.requestLyricThemePackages();
        for (int i = 0; i < 200 && tabs.getGroupListData().getValue().isEmpty(); i++) idle();
        tabs.setSelectedGroupCode("1003");
        tabs.selectTagByTagId(null);
        idle();
        TemplateTabAdapter.TemplateTagModel tab = tabs.getSelectedTagData().getValue();
        assertEquals("Festival", tab.getTitle());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTemplateList list = FragmentTemplateList.newInstance(tab, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            idle();
            for (TemplateModel m : list.getTemplateAdapter().getData()) {
                if (m.getTemplate() != null && m.getTemplate().getTitle() != null) titles.add(m.getTemplate().getTitle());
            }
        }
        // The Festival group's templates, most liked first.
        assertEquals(List.of("Diwali Diyas", "Happy Birthday Star", "Festival of Lights", "Birthday Bash"), titles);
    }
}
