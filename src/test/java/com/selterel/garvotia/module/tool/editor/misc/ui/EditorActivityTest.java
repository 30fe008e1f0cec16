package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.selterel.garvotia.module.tool.editor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import engine.EngineHolder;
import engine.ProjectItem;
import xiaoying.engine.storyboard.QStoryboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Beat-sync slideshow editor (E4): a non-lyric template opened in the editor page shows the beats editor, whose 480p export goes through the engine into the export folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorActivityTest {

    @Test
    public void beatsEditorExportsTheProjectVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        ProjectItem project = new ProjectItem();
        project.coverPath = photo.getPath();
        project.storyboard = new QStoryboard();
        EngineHolder.getInstance().setCurrentProjectItem(project);
        VidTemplate template = new VidTemplate();
        template.setTtid("0x1");
        template.setTitle("beats");
        Intent intent = new Intent(app, EditorActivity.class)
                .putExtra(EditorType.class.getName(), EditorType.getEditorType(9))
                .putExtra("ARG_TEMPLATE", template)
                .putExtra("template_category_id", "1")
                .putExtra("template_category_name", "beats")
                .putExtra("template_from_pos", 0)
                .putExtra("template_from", "home")
                .putExtra(GalleryOutParams.class.getName(),
                        new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false));
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TemplateBeatsEditorFragment);
        File exportDir = new File(storage.StoragePaths.getExportDir());
        java.util.List<File> before = exportDir.listFiles() == null
                ? Collections.emptyList() : java.util.Arrays.asList(exportDir.listFiles());
        android.view.View export = activity.findViewById(R.id.btn_export);
        // The user looks at the editor a while before tapping export.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        export.performClick();
        java.util.List<File> videos = new java.util.ArrayList<>();
        for (int i = 0; i < 200 && videos.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            videos = exportDir.listFiles() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(exportDir.listFiles()));
            videos.removeAll(before);
        }
        org.junit.Assert.assertEquals(1, videos.size());
        org.junit.Assert.assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(videos.get(0).toPath()));
    }
}
