package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.feed.model.TemplateModel;

import com.brareza.status.video.edit.AppHostRunner;
import com.brareza.status.video.edit.AppStart;
import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.adapter.TemplateAdapter;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.AppServer;
import server.ServerData;

/**
 * Home template feed, from the app's start: the home page's tabs are the server's template groups,
 * and the grid of the first tab shows that group's templates from the server, with their pictures, and
 * the served banners (660) second, whose tap opens their topic; made again from its arguments, a grid lists
 * the same group; scrolled to its end, it adds the group's next page; the Liked tab lists each template liked
 * on its preview, newest first, and drops an unliked one.
 */
@RunWith(AppHostRunner.class)
public class FragmentTemplateListTest {

    /** The template grid shown (resumed) in the fragments under fm, if any. */
    public static FragmentTemplateList shownList(FragmentManager fm) {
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

    /** The wheel's page at position, once shown. */
    public static View page(TemplateWheelActivity wheel, int position) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the like's repeated-click guard
        ((ViewPager2) wheel.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        View page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            page = wheel.findViewById(R.id.view_pager).findViewWithTag(position);
        }
        return page;
    }

    private static void assertLiked(MainActivity activity, List<String> expected) throws InterruptedException {
        ViewPager2 tabs = activity.findViewById(R.id.vp_template);
        List<String> liked = new ArrayList<>();
        for (int i = 0; i < 400 && !liked.equals(expected); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            if (tabs.getCurrentItem() != 0) tabs.setCurrentItem(0, false);
            FragmentTemplateList shown = shownList(activity.getSupportFragmentManager());
            if (shown != null) liked = titles(shown);
        }
        assertEquals(expected, liked);
    }

    @Test
    public void homeGridShowsTheServerTemplatesOfTheFirstTab() throws Exception {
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
        AppServer.stop();
        AppStart.StartDriver driver = new AppStart.StartDriver();
        driver.launch();
        MainActivity activity = (MainActivity) driver.agreeToHome();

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

        // Made again from its arguments alone, as after a process restore, the grid lists the same group.
        Parcel saved = Parcel.obtain();
        saved.writeBundle(list.getArguments());
        saved.setDataPosition(0);
        FragmentTemplateList restored = new FragmentTemplateList();
        restored.setArguments(saved.readBundle(FragmentTemplateList.class.getClassLoader()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
        List<String> restoredTitles = new ArrayList<>();
        for (int i = 0; i < 400 && restoredTitles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            restoredTitles = titles(restored);
        }
        assertEquals(all.subList(0, 20), restoredTitles);
        activity.getSupportFragmentManager().beginTransaction().remove(restored).commitNow();

        // The banners are the grid's second row; a tap on the first (Festival) opens topic 3001.
        RecyclerView grid = list.getView().findViewById(R.id.rv_template);
        Object banner = null;
        for (int i = 0; i < 400 && !(banner instanceof TemplateAdapter.TemplateBannerViewHolder); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            banner = grid.findViewHolderForAdapterPosition(1);
        }
        assertTrue("the banners are the grid's second row", banner instanceof TemplateAdapter.TemplateBannerViewHolder);
        ViewGroup pages = (ViewGroup) ((TemplateAdapter.TemplateBannerViewHolder) banner).getBannerLayout().getChildAt(0);
        pages.getChildAt(0).performClick();
        Activity topic = driver.runFor(Duration.ZERO);
        assertTrue(topic instanceof TopicListActivity);
        assertEquals("3001", topic.getIntent().getStringExtra("groupCode"));

        // scrolled to its end, the grid asks for page 2 and adds its six templates below the first 20
        for (int i = 0; i < 400 && titles.size() < 26; i++) {
            grid.scrollBy(0, 10000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            titles = titles(list);
        }
        assertEquals(all, titles);

        // Liked on its preview (grid row 2, after the banner), "Tum Hi Ho" shows in the home's Liked tab,
        // which comes first; "Happy Birthday Star" liked next goes before it; "Tum Hi Ho" unliked leaves it.
        list.onItemClick(2);
        TemplateWheelActivity wheel = (TemplateWheelActivity) driver.runFor(Duration.ZERO);
        page(wheel, 1).findViewById(R.id.cl_like).performClick();
        assertLiked(activity, List.of("Tum Hi Ho"));
        page(wheel, 2).findViewById(R.id.cl_like).performClick();
        assertLiked(activity, List.of("Happy Birthday Star", "Tum Hi Ho"));
        page(wheel, 1).findViewById(R.id.cl_like).performClick();
        assertLiked(activity, List.of("Happy Birthday Star"));
    }
}
