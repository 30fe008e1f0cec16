package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.selterel.garvotia.module.tool.editor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import engine.EngineHolder;
import engine.ProjectItem;
import storage.StoragePaths;
import xiaoying.engine.storyboard.QStoryboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Lyric-theme template editor (E3): the opened template exports through the engine into the export folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateEditorFragmentTest {

    @Test
    public void exportWritesTheProjectVideo() throws Exception {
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
        template.setTitle("lyric");
        template.setFilePath(new File(app.getCacheDir(), "lyric.xyt").getPath());
        // What the editor page hands its fragment: the launching intent's extras.
        Bundle args = new Bundle();
        args.putSerializable(EditorType.class.getName(), EditorType.getEditorType(7));
        args.putParcelable("ARG_TEMPLATE", template);
        args.putParcelable(GalleryOutParams.class.getName(),
                new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false));
        TemplateEditorFragment fragment = new TemplateEditorFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        File exportDir = new File(StoragePaths.getExportDir());
        java.util.List<File> before = exportDir.listFiles() == null
                ? Collections.emptyList() : java.util.Arrays.asList(exportDir.listFiles());
        View export = fragment.requireView().findViewById(R.id.btn_export);
        // The user looks at the editor a while before tapping export.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        export.performClick();
        java.util.List<File> videos = new java.util.ArrayList<>();
        for (int i = 0; i < 200 && (videos.isEmpty() || !export.isEnabled()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            videos = exportDir.listFiles() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(exportDir.listFiles()));
            videos.removeAll(before);
        }
        assertTrue(export.isEnabled());
        assertEquals(1, videos.size());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(videos.get(0).toPath()));
    }
}
