package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.feed.model.TemplateModel;

import com.dordeno.vivashow.home.R;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.ServerData;

/**
 * Home template feed (H1): the home page's tabs are the server's template groups, and the grid of
 * the first tab shows that group's templates from the server, with their pictures; scrolled to its
 * end, it adds the group's next page; a template liked on its preview shows in the Liked tab (E16).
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

    private static List<String> titles(FragmentTemplateList list) {
        List<String> titles = new ArrayList<>();
        for (TemplateModel m : list.getTemplateAdapter().getData()) {
            if (m.getTemplate() != null && m.getTemplate().getTitle() != null) titles.add(m.getTemplate().getTitle());
        }
        return titles;
    }

    @Test
    public void homeGridShowsTheServerTemplatesOfTheFirstTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // the server's catalogue with 20 more "For You" templates, less liked than its six: 26 make two pages of 20
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ServerData.DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray templates = data.getAsJsonObject("templateCatalog").getAsJsonArray("templates");
        List<String> more = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            JsonObject t = templates.get(0).getAsJsonObject().deepCopy();
            t.addProperty("templateCode", String.format("0x05000000000009%02d", i));
            t.addProperty("title", "More " + i);
            t.add("groups", JsonParser.parseString("[\"1001\"]"));
            t.addProperty("likecount", 100 - i);
            templates.add(t);
            more.add("More " + i);
        }
        File file = File.createTempFile("server-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("app.server.data", file.getPath());
        AppServer.start(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        FragmentTemplateList list = null;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 400 && titles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            list = shownList(activity.getSupportFragmentManager());
            if (list != null) titles = titles(list);
        }
        // "For You" (group 1001, the first tab): its six templates, most liked first, then the first 14 added
        List<String> all = new ArrayList<>(List.of("Diwali Diyas", "Tum Hi Ho", "Happy Birthday Star", "Yaari Forever", "Love Letter", "Broken Dil"));
        all.addAll(more);
        assertEquals(all.subList(0, 20), titles);
        assertFalse(AppServer.get().calls("/api/rest/tc/getTemplateGroupListV2Cache").isEmpty());

        // scrolled to its end, the grid asks for page 2 and adds its six templates below the first 20
        RecyclerView grid = list.getView().findViewById(R.id.rv_template);
        for (int i = 0; i < 400 && titles.size() < 26; i++) {
            grid.scrollBy(0, 10000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            titles = titles(list);
        }
        assertEquals(all, titles);

        // Liked on its preview, "Tum Hi Ho" shows in the home's Liked tab, which comes first.
        list.onItemClick(1);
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
            FragmentTemplateList shown = shownList(activity.getSupportFragmentManager());
            if (shown != null) liked = titles(shown);
        }
        assertEquals(List.of("Tum Hi Ho"), liked);
    }
}
