/*
 * Runs CloudComposeDialogFragment against a local app server in three cases. Each test makes a
 * template and JPEG photos in the cache folder. It calls initData with the picked paths in both
 * the GalleryOutParams and the path list, then shows the dialog under the tag
 * CloudUploadingDialog. The two compose tests advance the main looper and sleep in turns until the
 * application records a started activity, which must be CloudEditActivity carrying
 * upload_template_params; they then check the server's recorded calls and the made file. The third
 * test recreates the host while the dialog shows and expects no dialog under that tag afterwards.
 */
package com.garvotia.mast.cloudcompose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.garvotia.mast.cloudedit.CloudEditActivity;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cloudexport.ExportTaskHolder;

/**
 * Cloud compose: the cloud dialog, shown as ImAstService.showCloudDialog shows it, has the backend
 * make the template from the uploaded photo and opens the made file in the cloud edit page, handing the task on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudComposeDialogFragmentTest {

    /** A kiss/hug template: both photos joined, uploaded, reviewed, made in the cloud and polled for. */
    @Test
    public void kissHugIsReviewedMadeAndPolledIntoCloudEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // The server records each request by path, and the assertions read these back through
        // AppServer.get().calls().
        server.AppServer.start(app);
        // Two different fill colours make the two photos differ; photo writes each one as a 300 by
        // 400 JPEG.
        File first = photo(app, "a.jpg", 0xFFCC3344);
        File second = photo(app, "b.jpg", 0xFF3344CC);
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000003");
        template.setTemplateCode("kiss_t3");
        template.setSubtype("14");
        template.setEventFromTemplateInfo("{\"parameter\":{\"cropModel\":\"0\",\"effectType\":\"1\"}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CloudComposeDialogFragment dialog = CloudComposeDialogFragment.Companion.newInstance();
        // The same two paths go into both the gallery output and the path list; the int arguments
        // are 0 and the source is home.
        dialog.initData(new UploadTemplateParams(), template,
                new GalleryOutParams(java.util.Arrays.asList(first.getPath(), second.getPath()), false, false), null, null, 0,
                "home", 0, java.util.Arrays.asList(first.getPath(), second.getPath()), null, null);
        dialog.show(host.getSupportFragmentManager(), "CloudUploadingDialog");

        Intent edit = null;
        // The compose works off the main thread and on the server, so each round gives 200 ms of
        // looper time and 25 ms of real sleep. With 600 rounds the wait is capped at about 15
        // seconds of real sleep; after that edit stays null and assertNotNull fails.
        for (int i = 0; i < 600 && edit == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(25);
            edit = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertEquals(CloudEditActivity.class.getName(), edit.getComponent().getClassName());
        java.util.List<String> paths = new ArrayList<>();
        // Paths are collected in request order, so the order of calls can be checked.
        for (server.Call call : server.AppServer.get().calls()) paths.add(call.path);
        assertTrue(paths.toString(), paths.contains("/api/rest/review/machine/review"));
        assertTrue(paths.toString(), paths.contains("/api/rest/cfc/simple/make/async"));
        // indexOf below lastIndexOf holds only if queryResult was called at least twice, so the
        // result was polled and not fetched once.
        assertTrue(paths.toString(), paths.indexOf("/api/rest/cfc/file/queryResult") < paths.lastIndexOf("/api/rest/cfc/file/queryResult"));
        UploadTemplateParams made = edit.getParcelableExtra("upload_template_params");
        // A length above zero shows only that the made file was written, not what it holds.
        assertTrue(new File(made.getVideoPath()).length() > 0);
    }

    /** The host is recreated (a rotation) while the dialog shows: the restored dialog closes instead of crashing. */
    @Test
    public void recreatedHostClosesTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        File photo = photo(app, "turn.jpg", 0xFF33CC44);
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000002");
        template.setTemplateCode("cloud_t2");
        // The controller is kept, not just its activity, because recreate is called on it later.
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();

        CloudComposeDialogFragment dialog = CloudComposeDialogFragment.Companion.newInstance();
        dialog.initData(new UploadTemplateParams(), template,
                new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false), null, null, 0, "home", 0,
                new ArrayList<>(Collections.singletonList(photo.getPath())), null, null);
        dialog.show(controller.get().getSupportFragmentManager(), "CloudUploadingDialog");
        // One idle makes sure the dialog is really added before the host is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // After recreate, controller.get() returns the rebuilt activity, so the lookup below
        // checks the restored fragment manager.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("CloudUploadingDialog"));
    }

    /**
     * Fills a 300 by 400 ARGB bitmap with one colour and writes it as a JPEG at quality 90 into
     * the cache folder. Try-with-resources closes the stream, so the file is complete before any
     * reader opens it.
     */
    private static File photo(Application app, String name, int color) throws Exception {
        File photo = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    @Test
    public void composeOpensCloudEditWithTheMadeFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        // This test writes its photo inline as an unfilled 300 by 300 JPEG; its bytes only have to
        // match the made file later.
        File photo = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000002");
        template.setTemplateCode("cloud_t2");
        template.setTitle("Cloud");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CloudComposeDialogFragment dialog = CloudComposeDialogFragment.Companion.newInstance();
        dialog.initData(new UploadTemplateParams(), template,
                new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false), null, null, 0, "home", 0,
                new ArrayList<>(Collections.singletonList(photo.getPath())), null, null);
        dialog.show(host.getSupportFragmentManager(), "CloudUploadingDialog");

        Intent edit = null;
        // This is the same capped wait as the first compose test, with 100 ms steps of looper
        // time.
        for (int i = 0; i < 600 && edit == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            edit = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertEquals(CloudEditActivity.class.getName(), edit.getComponent().getClassName());
        UploadTemplateParams made = edit.getParcelableExtra("upload_template_params");
        // The first call to the make endpoint must have sent the template's code as its
        // templateCode parameter.
        assertEquals("cloud_t2", server.AppServer.get().calls("/api/rest/cfc/file/make").get(0).param("templateCode"));
        // The made file has exactly the photo's bytes, byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(made.getVideoPath()).toPath()));
        // The handed-on task is read from the static ExportTaskHolder.exportTask field; null there
        // fails the test.
        assertNotNull(ExportTaskHolder.exportTask);
        // One more idle lets the dialog's dismissal finish, after which the tag no longer
        // resolves.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CloudUploadingDialog"));
    }
}
