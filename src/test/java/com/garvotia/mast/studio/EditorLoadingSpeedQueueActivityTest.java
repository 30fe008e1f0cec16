package com.garvotia.mast.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.garvotia.mast.cloudedit.CloudEditActivity;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Editor loading page (M1): a cloud template picked in the gallery is compressed, uploaded and made
 * in the cloud while the page's progress runs, and the page hands over to the cloud edit page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorLoadingSpeedQueueActivityTest {

    @Test
    public void cloudTemplateIsMadeAndOpensCloudEdit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000002");
        template.setTemplateCode("cloud_t2");
        template.setTitle("Cloud");
        template.setSubtype("6");
        // the extras ImAstService.openEditorLoadingPage puts for the gallery
        Intent intent = new Intent(app, EditorLoadingSpeedQueueActivity.class)
                .putExtra(VidTemplate.class.getName(), template)
                .putExtra(GalleryOutParams.class.getName(),
                        new GalleryOutParams(new ArrayList<>(Collections.singletonList(photo.getPath())), false, false))
                .putStringArrayListExtra("ARG_DEFAULT_IMAGE_LIST", new ArrayList<>(Collections.singletonList(photo.getPath())))
                .putExtra("template_from", "home");
        EditorLoadingSpeedQueueActivity page =
                Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class, intent).setup().get();
        assertEquals(LoadingState.LOADING_ALWAYS, page.getLoadingState());

        Intent edit = null;
        for (int i = 0; i < 400 && edit == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            edit = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertEquals(CloudEditActivity.class.getName(), edit.getComponent().getClassName());
        VidTemplate handed = edit.getParcelableExtra(VidTemplate.class.getName());
        assertEquals("0x0100000000000002", handed.getTtid());
        assertNotNull(edit.getParcelableExtra("upload_template_params"));
        assertTrue(page.isFinishing());
    }

    /** AI face (M6): the picked face photo is uploaded to storage, then the result page opens on it. */
    @Test
    public void aiFaceTemplateUploadsThePhotoAndOpensTheResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        File photo = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000013");
        template.setTitle("Face");
        template.setSubtype("13");
        Intent intent = new Intent(app, EditorLoadingSpeedQueueActivity.class)
                .putExtra(VidTemplate.class.getName(), template)
                .putExtra(GalleryOutParams.class.getName(),
                        new GalleryOutParams(new ArrayList<>(Collections.singletonList(photo.getPath())), false, false))
                .putExtra("template_from", "home");
        EditorLoadingSpeedQueueActivity page =
                Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class, intent).setup().get();

        Intent result = null;
        for (int i = 0; i < 400 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            result = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(result);
        assertEquals(UltimateActivity.class.getName(), result.getComponent().getClassName());
        com.lorlavia.mobile.tools.service.upload.UploadTemplateParams params =
                (com.lorlavia.mobile.tools.service.upload.UploadTemplateParams) result.getExtras().get("upload_template_params");
        assertTrue(params.cloudPath.startsWith("http"));
        assertTrue(page.isFinishing());
    }

    /** Mast: with the photo already picked, the page goes on to the editor's multi-face step. */
    @Test
    public void mastTemplateGoesOnToTheMultiFaceStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "mast.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000005");
        template.setTitle("Mast");
        template.setSubtype("5");
        Intent intent = new Intent(app, EditorLoadingSpeedQueueActivity.class)
                .putExtra(VidTemplate.class.getName(), template)
                .putExtra(GalleryOutParams.class.getName(),
                        new GalleryOutParams(new ArrayList<>(Collections.singletonList(photo.getPath())), false, false))
                .putExtra("template_from", "home");
        EditorLoadingSpeedQueueActivity page =
                Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class, intent).setup().get();

        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.selterel.garvotia.module.tool.editor.misc.ui.MultiFaceEffectActivity",
                next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
