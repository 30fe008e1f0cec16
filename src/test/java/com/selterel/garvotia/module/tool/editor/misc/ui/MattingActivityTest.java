/*
 * Opens MattingActivity on a one-photo project prepared by EditorMiscHelper. It checks that the
 * mast editor fragment is attached with the mask list it was given, and that the engine's
 * storyboard takes the photo as its first clip.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lorlavia.mobile.tools.service.mast.ClipEngineModel;
import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Matting: startMatting opens the mast editor over the matting (mask) images, which its storyboard shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MattingActivityTest {

    @Test
    public void mastEditorOpensOverTheMattingImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // A real 300 by 400 PNG is written to the cache and used for every image list.
        File photo = new File(app.getCacheDir(), "matting.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(photo.getPath());
        ArrayList<ClipEngineModel> models = new ArrayList<>();
        models.add(new ClipEngineModel());
        VidTemplate template = new VidTemplate();
        template.setTtid("5001");
        // The mast flow hands the editor its project before opening it (IEditorService.initProject).
        com.selterel.garvotia.module.tool.editor.misc.EditorMiscHelper.getInstance().initProject(models, images, template);
        // The same list is passed as the original, default and mask images, and the same models
        // and template as the prepared project.
        Intent intent = new Intent(app, MattingActivity.class)
                .putExtra("ARG_CLIP_ENGINE_MODELS", models)
                .putExtra("ARG_TEMPLATE", template)
                .putExtra("ARG_ORIGINAL_IMAGE_LIST", images)
                .putExtra("ARG_DEFAULT_IMAGE_LIST", images)
                .putExtra("ARG_MASK_IMAGE_LIST", images);
        MattingActivity activity = Robolectric.buildActivity(MattingActivity.class, intent).setup().get();
        TemplateMastEditorFragment fragment = null;
        // Polls up to 100 rounds of idle plus 25 ms, until the fragment tagged MattingActivity
        // exists and its view model's enginePro is set. The lookup is repeated each round because
        // the fragment may be added late.
        for (int i = 0; i < 100 && (fragment == null || fragment.getMViewModelMast().getEnginePro() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            fragment = (TemplateMastEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("MattingActivity");
        }
        assertNotNull(fragment);
        assertTrue(fragment.isAdded());
        // The mask list reaches the fragment's arguments unchanged.
        assertEquals(images, fragment.requireArguments().getStringArrayList("ARG_MASK_IMAGE_LIST"));
        // The editor's storyboard shows the matting image.
        xiaoying.engine.clip.QMediaSource source = (xiaoying.engine.clip.QMediaSource) engine.EngineHolder.getInstance()
                .getCurrentStoryboard().getClip(0).getProperty(com.selterel.mobile.engineapi.impl.EngineServiceImpl.PROP_CLIP_SOURCE);
        // The first clip's source must be the photo's own path.
        assertEquals(photo.getPath(), source.source);
    }
}
