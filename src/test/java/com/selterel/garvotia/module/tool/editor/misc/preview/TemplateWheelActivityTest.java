/*
 * Drives the template wheel end to end under Robolectric against the local AppServer. Each test
 * sets the app context, initialises MMKV and starts the server before it touches any module
 * service. Started activities are read from the shadow application: getNextStartedActivity
 * consumes an intent, while peekNextStartedActivity only looks. Each wait therefore peeks, and the
 * following step consumes, then builds the activity by hand from that intent. waitFor pumps the
 * main looper and real time together, and proClick searches the server's recorded report calls.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.dordeno.mobile.cloud.template.page.CloudTemplatePreviewActivity;
import com.dordeno.vivashow.ad.AdConfigMgr;
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl;
import com.dordeno.vivashow.base.PermissionConstants;
import com.dordeno.vivashow.home.page.FragmentTemplateList;
import com.dordeno.vivashow.home.page.FragmentTemplateListTest;
import com.dordeno.vivashow.home.page.MainActivity;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.music.AudioInfo;
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2;
import com.lorlavia.mobile.tools.service.music.MusicDownloadListener;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.vivashow.GalleryTemplateActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.Call;

/**
 * Template wheel: a home template tap opens the wheel at that template, and its Use opens the
 * gallery for it with its music; a cloud-text template's Use opens its preview page; a pro template's Use
 * (the pro ad on) reports the pro click to the recommender and plays the pro rewarded ad, whose reward
 * unlocks the template and opens its gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateWheelActivityTest {

    @Test
    public void homeTapOpensTheWheelAtTheTemplateAndUseOpensItsGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // Turns the pro template ad on before any screen reads the config; the pro part below
        // expects the ad icon and the rewarded ad on Use.
        AdConfigMgr.INSTANCE.getAdAllConfig().getAdConfig().getProTemplateADConfig().adSwitch = "open";
        IEditorService editor = ModuleServiceMgr.getService(IEditorService.class);
        editor.syscLoadEngineSdk();
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One-slot array so the lambda can store the fragment it finds, since a local it wrote to
        // would have to be effectively final.
        FragmentTemplateList[] list = new FragmentTemplateList[1];
        // Waits until a template list fragment is shown, it holds more than one template (position
        // 1 is tapped next), and the engine load started above has finished.
        waitFor(() -> (list[0] = FragmentTemplateListTest.shownList(main.getSupportFragmentManager())) != null
                && list[0].getTemplateAdapter().getData().size() > 1 && editor.getEngineLoadState());

        // Home's "For You" grid: the second template is "Tum Hi Ho".
        list[0].onItemClick(1);
        // Consumes the intent the tap started; the wheel is built from it so it gets the extras
        // the list put on it.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateWheelActivity.class.getName(), open.getComponent().getClassName());
        TemplateWheelActivity wheel = Robolectric.buildActivity(TemplateWheelActivity.class, open).setup().get();
        View[] page = new View[1];
        // The page is looked up by its tag, which here equals the tapped position; it only exists
        // once the pager has laid it out, hence the wait.
        waitFor(() -> (page[0] = wheel.findViewById(R.id.view_pager).findViewWithTag(1)) != null);
        assertEquals("Tum Hi Ho", ((TextView) page[0].findViewById(R.id.tv_title)).getText().toString());

        page[0].findViewById(R.id.btn_ok).performClick();
        // Peeks so the intent stays queued for the next line to consume.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryTemplateActivity.class.getName(), gallery.getComponent().getClassName());
        VidTemplate used = gallery.getParcelableExtra(VidTemplate.class.getName());
        assertEquals("0x0500000000000301", used.getTtid());
        assertEquals(IGalleryService.TemplateType.Lyric, gallery.getSerializableExtra(GalleryTemplateActivity.EXTRA_TEMPLATE_TYPE));
        assertEquals("1001", gallery.getStringExtra(GalleryTemplateActivity.EXTRA_CATEGORY_ID));
        // The lyric template's music goes with it, for the loading page's project: the track its event names
        // (2/301) and its lyrics, fetched from the template centre into the music folder.
        MusicOutParams music = gallery.getParcelableExtra(MusicOutParams.class.getName());
        // The path is the failure message, and a zero-length file counts as not fetched.
        assertTrue(music.mMusicFilePath, music.mMusicFilePath.endsWith("/music/2_301.mp3") && new File(music.mMusicFilePath).length() > 0);
        assertEquals("[00:00.00]Tum Hi Ho\n[00:01.00]Tum Hi Ho\n", new String(Files.readAllBytes(new File(music.lyricPath).toPath()), UTF_8));
        // A track the catalogue does not hold falls back to the default track, which is there.
        NewTemplateViewModel model = new NewTemplateViewModel();
        // The file is named from the two numbers, as 2 and 301 give 2_301.mp3; 999 is not in the
        // catalogue, so the result is the default track's file and not 2_999.mp3.
        model.downloadMusic(wheel, 2, 999L);
        // The params are set only when the download ends, so they are polled until non-null.
        waitFor(() -> model.getMusicParams().getValue() != null);
        String fallback = model.getMusicParams().getValue().mMusicFilePath;
        assertTrue(fallback, fallback.endsWith("/music/2_1950765980.mp3") && new File(fallback).isFile());

        // A cloud-text template's Use opens its preview page.
        VidTemplate text = new VidTemplate();
        text.setTtid("0x0700000000000001");
        text.setSubtype("7");
        text.setTitle("Text");
        // Opens the wheel on a one-template list at index 0, with the same category id as the home
        // tap; the template is built locally, not fetched.
        editor.startTemplateWheel(main, java.util.Collections.singletonList(text), 0, "1001", "For You", "home", false, null, null);
        TemplateWheelActivity textWheel = Robolectric.buildActivity(TemplateWheelActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> (page[0] = textWheel.findViewById(R.id.view_pager).findViewWithTag(0)) != null);
        page[0].findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudTemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview page carries the template under the plain key vidTemplate, while the gallery
        // intent keys it by class name.
        assertEquals("0x0700000000000001", ((VidTemplate) preview.getParcelableExtra("vidTemplate")).getTtid());

        // "Love Letter", a pro template, shows the pro ad's icon on its Use.
        list[0].onItemClick(4);
        TemplateWheelActivity proWheel = Robolectric.buildActivity(TemplateWheelActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Position 4 of the same home list, so its page is tagged 4.
        waitFor(() -> (page[0] = proWheel.findViewById(R.id.view_pager).findViewWithTag(4)) != null);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.iv_ad_icon).getVisibility());
        page[0].findViewById(R.id.btn_ok).performClick();
        TemplateProAdPresenterHelperImpl proAd = TemplateProAdPresenterHelperImpl.Companion.getInstance();
        // Waits for the ad to show; until the reward arrives no activity may have started.
        waitFor(proAd::isAdShowing);
        assertTrue("the pro rewarded ad plays", proAd.isAdShowing());
        assertNull("no gallery before the reward", shadowOf(app).peekNextStartedActivity());
        // Before the reward this code is not unlocked, so the later true shows the reward did it.
        assertFalse(proAd.isEffectivePro("0x0500000000000302"));
        // Both the gallery start and the report call are awaited, since either may arrive after
        // the other.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && proClick() != null);
        assertTrue("the reward unlocks it", proAd.isEffectivePro("0x0500000000000302"));
        assertEquals(GalleryTemplateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0x0500000000000302", proClick().content.get("templateCode").getAsString());
    }

    /** A banner tapped twice while the engine still loads opens its template's wheel once. */
    @Test
    public void bannerTappedTwiceBeforeTheEngineLoadsOpensOneWheel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        IEditorService editor = ModuleServiceMgr.getService(IEditorService.class);
        // A bare FragmentActivity is the host, so the two banner calls are the only source of
        // started activities.
        androidx.fragment.app.FragmentActivity home = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        editor.openTemplateEditorFromBanner(home, "0x0500000000000301", "", "", "banner");
        editor.openTemplateEditorFromBanner(home, "0x0500000000000301", "", "", "banner");
        // The engine is marked loaded only after both taps, so both requests are pending while it
        // loads.
        editor.setEngineLoadState(true);
        int wheels = 0;
        // Runs all 80 rounds of 25 ms (about two seconds) with no early exit, so a second wheel
        // started late is still caught; each getNextStartedActivity consumes one intent, so every
        // start counts once.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            if (shadowOf(app).getNextStartedActivity() != null) wheels++;
        }
        assertEquals(1, wheels);
    }

    /** A template's track whose download breaks off partway is not taken for downloaded. */
    @Test
    public void trackCutOffPartwayIsNotKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // Port 0 lets the system pick a free port, read back below to build the track URL.
        java.net.ServerSocket host = new java.net.ServerSocket(0);
        // Answers one request with a header promising 1000 bytes, sends a 3-byte body and closes
        // the socket as the try block ends, so the download is cut short.
        new Thread(() -> {
            try (java.net.Socket s = host.accept()) {
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nID3".getBytes(UTF_8));
            } catch (java.io.IOException ignored) {
            }
        }).start();
        IMusicSelectService2 music = ModuleServiceMgr.getService(IMusicSelectService2.class);
        AudioInfo track = new AudioInfo(2, 777L);
        track.audioUrl = "http://127.0.0.1:" + host.getLocalPort() + "/2_777.mp3";
        // Completed only by onFailed; onSuccess does nothing, so a download taken as whole leaves
        // it incomplete.
        java.util.concurrent.CompletableFuture<String> failed = new java.util.concurrent.CompletableFuture<>();
        music.downloadMusic(track, true, new MusicDownloadListener() {
            @Override public void onFailed(String errMsg) { failed.complete(errMsg); }
            @Override public void onSuccess() { }
            @Override public void onPercent(long percent) { }
        });
        // Throws TimeoutException, failing the test, if onFailed is not called within 10 seconds.
        failed.get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(music.isDownload(2, 777L));
    }

    /**
     * Returns the first recorded report call whose action is the single pro template click, or
     * null while none has arrived.
     */
    private static Call proClick() {
        for (Call call : AppServer.get().calls("/api/rest/rs/action/report")) {
            if ("Pro_Single_Template_Click".equals(call.content.get("action").getAsString())) return call;
        }
        return null;
    }

    /**
     * Polls up to 400 times. Each round moves the main looper's clock on 25 ms, so delayed tasks
     * fall due, and sleeps 25 ms for background threads; the wait lasts at most about 10 seconds
     * and returns quietly, leaving the next assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }
}
