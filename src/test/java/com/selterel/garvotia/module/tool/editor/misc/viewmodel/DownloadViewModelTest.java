/*
 * Drives DownloadViewModel end to end under Robolectric against a local AppServer. The first test
 * downloads a template's preview and polls, idling the main looper and sleeping, until today's
 * count in preferences becomes nonzero and one "video_" file sits in the save folder. It then sets
 * the day's count to the limit, opens the preview wheel through IEditorService, taps Download and
 * picks the watch-ad button in the limit dialog, polling until a second file is saved and the
 * count passes the limit. The second test checks that saveFileToGallery removes the media-store
 * row and reports no path when the write throws.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dordeno.common.retrofitlib.api.appconfig.AppProxy;
import com.dordeno.vivashow.kotlinext.GalleryExtKt;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.dordeno.vivashow.utils.DateUtils2;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.PreferenceUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The preview wheel's Download: the template's preview is fetched through IDownloadService,
 * exported with the watermark writer into the save folder and counted as today's download; over the
 * day's limit, a rewarded ad watched to its end downloads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadViewModelTest {

    @Test
    public void downloadExportsAndCountsTheTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // The returned base URL is used to build the preview URL, so the download fetches its
        // image from this local server rather than any remote host.
        String base = AppServer.start(app);
        // As at the app's start, the ad placements are those the server's ad config serves.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> AppProxy.INSTANCE.queryConfig(null, 5, c));

        VidTemplate template = new VidTemplate();
        template.setTtid("1001");
        template.setPreviewurl(base + "/media/90x160/ff0000/preview1001.png");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Scoping the view model to a plain FragmentActivity gives startDownload a live host with
        // a fragment manager and lifecycle.
        DownloadViewModel model = new ViewModelProvider(host).get(DownloadViewModel.class);

        model.startDownload(template, host);

        String today = DateUtils2.getToday();
        // Up to 400 rounds of looper idle plus a 25 ms sleep give the download about ten seconds
        // of real time; the count is keyed by today's date, so it starts at 0 on a fresh store.
        for (int i = 0; i < 400 && PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0));
        // Only files named with the "video_" prefix are counted, so other files in the save folder
        // do not disturb the check.
        File[] exported = new File(GalleryExtKt.getSaveDirectory(app)).listFiles((dir, name) -> name.startsWith("video_"));
        assertTrue(exported != null && exported.length == 1);

        // Over the day's limit, on the preview: Download offers a rewarded ad; watched to its end, the template downloads.
        int limit = PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0) + model.getRemainingDownloadCount().getFirst();
        // The limit is the current count plus the first value of getRemainingDownloadCount; with 1
        // done and 4 remaining it is 5, and storing 5 leaves no free download, so the next
        // Download must show the limit dialog.
        PreferenceUtils.putInt(DownloadViewModel.downloadCountFileKey, today, limit);
        ModuleServiceMgr.getService(IEditorService.class).startTemplateWheel(host, Collections.singletonList(template), 0,
                "1001", "For You", "home", false, null, null);
        TemplateWheelActivity wheel = Robolectric.buildActivity(TemplateWheelActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            // The wheel's pager may not have built its first page yet, so the view carrying tag 0
            // is looked up again after each idle round.
            page = wheel.findViewById(R.id.view_pager).findViewWithTag(0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.cl_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment limitDialog = (DialogFragment) wheel.getSupportFragmentManager().findFragmentByTag(DownloadViewModel.downloadDialogTag);
        limitDialog.requireView().findViewById(R.id.btn_download_watch_ad).performClick();
        File[] saved = null;
        // The loop stops only when both results are in: a second "video_" file exists and the
        // stored count has moved off the limit; it allows up to 1200 rounds of 100 ms of looper
        // time.
        for (int i = 0; i < 1200 && ((saved = new File(GalleryExtKt.getSaveDirectory(app)).listFiles((dir, name) -> name.startsWith("video_"))).length < 2
                || PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0) == limit); i++) {
            // The ad plays out in the ad's own time; the download counts once the album save ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertEquals(2, saved.length);
        // Exactly one more than the limit shows the ad-unlocked download is counted once, like a
        // free one.
        assertEquals(limit + 1, PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0));
    }

    @Test
    public void aFailedGalleryWriteReportsNoPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        File pic = new File(app.getCacheDir(), "pic.png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        // The media store takes the row but fails the write, as on a full disk.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
                new OutputStream() { @Override public void write(int b) throws IOException { throw new IOException("disk full"); } });
        List<String> paths = new ArrayList<>();
        // Saved paths arrive through the callback, so collecting them in a list shows whether any
        // path was reported.
        GalleryExtKt.saveFileToGallery(app, pic.getPath(), "pic.png", paths::add);
        // One deleted URI means the row inserted before the failing write was removed again.
        assertEquals(1, shadowOf(app.getContentResolver()).getDeletedUris().size());
        // An empty list means the callback was never invoked.
        assertEquals(Collections.emptyList(), paths);
    }
}
