/*
 * Drives the result page under Robolectric. A fake exported video is written into the export
 * directory, the preview service is asked to open it, and the intent it starts for result is
 * replayed into UltimateActivity. One test taps save and expects the activity's result to name a
 * byte-identical copy in the public directory. The other starts the local AppServer and waits for
 * the more-like list to fill. Both register the app context and initialize MMKV before any service
 * or activity is used.
 */
package com.garvotia.mast.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.garvotia.mast.R;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import path.ExportPathUtil;
import server.AppServer;
import storage.StoragePaths;

/** Result page: an editor's exported video, opened through the preview service, is saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltimateActivityTest {

    @Test
    public void exportedVideoIsSavedToGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // The file name carries the template's ttid, 1001, and the save is expected to keep that
        // name in the public directory.
        File exported = new File(ExportPathUtil.getExportDir(), "made_1001.mp4");
        byte[] bytes = new byte[4096];
        // A repeating non-zero pattern, so a zero-filled or truncated copy fails the byte compare;
        // for example byte 9 is 9 × 31 = 279, stored as 23.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(exported.toPath(), bytes);

        VidTemplate template = new VidTemplate();
        template.setTtid("1001");
        template.setTitle("Made");
        UploadTemplateParams upload = new UploadTemplateParams();
        upload.setVideoPath(exported.getPath());
        upload.setIsNeedWaterMark(0);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(ImAstService.class)
                .openPreviewPageWithExpType(caller, upload, template, null, null, null, 0, null);
        // The preview page is started for result from the caller, so its intent is taken from the
        // caller's shadow.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        UltimateActivity activity = Robolectric.buildActivity(UltimateActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_save_gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The save may complete off the main thread and post back. Each round runs the main
        // looper's queued work and sleeps 25 ms, for up to 200 rounds (about 5 s), stopping once a
        // result intent is set.
        for (int i = 0; i < 200 && shadow.getResultIntent() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File saved = new File(shadow.getResultIntent().getStringExtra(UltimateActivity.EXTRA_SAVED_PATH));
        // The copy must sit in the public directory under the exported file's own name,
        // made_1001.mp4.
        assertEquals(new File(StoragePaths.getPublicDir(), exported.getName()), saved);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void moreLikeTemplatesLoadAndTheirLoadingMarkHides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // The local server is started only in this test, so the more-like load has something to
        // answer it.
        AppServer.start(app);
        File exported = new File(ExportPathUtil.getExportDir(), "made_1001.mp4");
        // Content does not matter here; the file only has to exist at the video path.
        Files.write(exported.toPath(), new byte[4096]);

        VidTemplate template = new VidTemplate();
        template.setTtid("1001");
        UploadTemplateParams upload = new UploadTemplateParams();
        upload.setVideoPath(exported.getPath());
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(ImAstService.class)
                .openPreviewPageWithExpType(caller, upload, template, null, null, null, 0, null);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        UltimateActivity activity = Robolectric.buildActivity(UltimateActivity.class, intent).setup().get();

        View loading = activity.findViewById(R.id.iv_loading_more_like);
        // Polls like the save test, but stops once the loading mark leaves VISIBLE. The assertion
        // then demands GONE, so INVISIBLE would still fail.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.GONE, loading.getVisibility());
        // At least one recommended template must have reached the list's adapter.
        assertTrue(((RecyclerView) activity.findViewById(R.id.rv_more_like)).getAdapter().getItemCount() > 0);
    }
}
