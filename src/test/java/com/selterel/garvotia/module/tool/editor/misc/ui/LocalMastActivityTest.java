package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.lorlavia.mobile.tools.service.mast.ClipEngineModel;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Local mast editor, opened as openLocalMastTemplateEditor opens it on the composed project of a template that takes a photo: its photo tab shows, its export is the composed picture and opens the result page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMastActivityTest {

    @Test
    public void editorOpensOverTheTemplateImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "mast.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(photo.getPath());
        ArrayList<ClipEngineModel> models = new ArrayList<>();
        models.add(new ClipEngineModel());
        VidTemplate template = new VidTemplate();
        template.setTtid("4001");
        // The template takes a photo: the editor opens on its photo tab.
        template.setTemplateImgLength(1);
        // The loading page's local composite: a project whose file is the composed picture.
        File composed = new File(app.getCacheDir(), "composed.png");
        java.nio.file.Files.copy(photo.toPath(), composed.toPath());
        mastlauncher.CompositeProjectMgr.Holder.INSTANCE.getInstance().setProject(composed::getPath);
        Intent intent = new Intent(app, LocalMastActivity.class)
                .putExtra("ARG_CLIP_ENGINE_MODELS", models)
                .putExtra("ARG_TEMPLATE", template)
                .putExtra("ARG_ORIGINAL_IMAGE_LIST", images)
                .putExtra("ARG_DEFAULT_IMAGE_LIST", images)
                .putExtra("ARG_MASK_IMAGE_LIST", images);
        LocalMastActivity activity = Robolectric.buildActivity(LocalMastActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        LocalMastFragment fragment = (LocalMastFragment) activity.getSupportFragmentManager().findFragmentByTag("LocalMastActivity");
        assertNotNull(fragment);
        assertTrue(fragment.getMViewModelMast().hasEngine());
        assertNotNull(fragment.requireView().findViewById(R.id.rv_preview_image_list));

        // Export (the free 480p): the composed picture is written, the overlay goes and the result page opens on the video.
        fragment.requireView().findViewById(R.id.btn_export).performClick();
        Intent result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            result = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(result);
        assertEquals("com.garvotia.mast.studio.UltimateActivity", result.getComponent().getClassName());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.cl_export_loading_view).getVisibility());
        com.lorlavia.mobile.tools.service.upload.UploadTemplateParams params = result.getParcelableExtra("upload_template_params");
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), java.nio.file.Files.readAllBytes(new File(params.videoPath).toPath()));
    }
}
