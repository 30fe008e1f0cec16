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
import storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "Mast" (AI local) template editor: the handed project opens with its image and the template's text, and its export at the free 480p is the image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateMastEditorFragmentTest {

    @Test
    public void exportWritesTheProjectVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});

        VidTemplate template = new VidTemplate();
        template.setTtid("0x1");
        template.setTitle("mast");
        template.setFilePath(new File(app.getCacheDir(), "mast.xyt").getPath());
        template.setTemplateTextLength(1);
        // What the editor page hands its fragment: the launching intent's extras.
        Bundle args = new Bundle();
        args.putSerializable(EditorType.class.getName(), EditorType.getEditorType(8));
        args.putParcelable("ARG_TEMPLATE", template);
        args.putParcelable(GalleryOutParams.class.getName(),
                new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false));
        java.util.ArrayList<String> photos = new java.util.ArrayList<>(Collections.singletonList(photo.getPath()));
        args.putStringArrayList("ARG_ORIGINAL_IMAGE_LIST", photos);
        args.putStringArrayList("ARG_DEFAULT_IMAGE_LIST", photos);
        args.putStringArrayList("ARG_MASK_IMAGE_LIST", photos);
        // The mast flow hands the editor its clip models before opening it (IEditorService.initProject).
        com.selterel.garvotia.module.tool.editor.misc.EditorMiscHelper.getInstance().initProject(
                new java.util.ArrayList<>(Collections.singletonList(new com.lorlavia.mobile.tools.service.mast.ClipEngineModel())),
                photos, template);
        // The last export was at 720p, which is locked for a non-pro user.
        com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper.INSTANCE.saveLastResolution(1);
        TemplateMastEditorFragment fragment = new TemplateMastEditorFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        com.google.android.material.tabs.TabLayout tabs = fragment.requireView().findViewById(R.id.ll_menu_container);
        for (int i = 0; i < 100 && tabs.getTabCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The handed project opens with the picked image and the template's text, under its text tab.
        assertEquals(1, EngineHolder.getInstance().getCurrentStoryboard().getClipCount());
        assertEquals(1, tabs.getTabCount());

        File exportDir = new File(StoragePaths.getExportDir());
        java.util.List<File> before = exportDir.listFiles() == null
                ? Collections.emptyList() : java.util.Arrays.asList(exportDir.listFiles());
        View export = fragment.requireView().findViewById(R.id.btn_export);
        // The user looks at the editor a while before tapping export.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        export.performClick();
        // The export asks for a resolution first (picked a moment later); 480p is free.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                fragment.getChildFragmentManager().findFragmentByTag("SelectResolutionDlg");
        picker.requireView().findViewById(R.id.ll_480p).performClick();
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
