package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.garvotia.mast.studio.EditorLoadingSpeedQueueActivity;
import com.google.android.material.tabs.TabLayout;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.vivashow.GalleryTemplateActivity;
import com.selterel.vivashow.GalleryTemplateActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import engine.EngineHolder;
import engine.ProjectItem;
import storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Lyric-theme template editor: the photo picked in the gallery the preview opens for a lyric
 * template (with its music) is made into the project by the loading page; the editor opens on it
 * with its cover, its music tab shows the music panel, its photo panel asks the gallery for up to 5
 * photos, and its export is the picked photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateEditorFragmentTest {

    @Test
    public void pickedPhotoIsMadeIntoTheEditorsProjectAndExported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GalleryTemplateActivityTest.devicePhotos();
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0500000000000301");
        template.setSubtype("3");
        template.setTitle("Tum Hi Ho");
        // The gallery as the preview opens it for a lyric template (LyricEditorLauncher).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(IGalleryService.class).openGalleryForTemplate(host,
                new MusicOutParams(0, 15000, new File(app.getCacheDir(), "song.mp3").getPath(), null), null, null, 1,
                IGalleryService.TemplateType.Lyric, template, 0, "1001", "For You", "preview_page", 0, null, "home", true, null);
        GalleryTemplateActivity gallery = Robolectric.buildActivity(GalleryTemplateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        GalleryTemplateActivityTest.listedGrid(gallery).getChildAt(0).performClick();
        gallery.findViewById(R.id.btn_gallery_next).performClick();
        Intent open = editorOpenedByLoadingPage(app);
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        TemplateEditorFragment fragment = (TemplateEditorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The project holds the picked photo, and the editor writes its cover.
        ProjectItem project = EngineHolder.getInstance().getCurrentProjectItem();
        assertEquals(1, project.storyboard.getClipCount());
        for (int i = 0; i < 200 && !new File(project.coverPath).isFile(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(new File(project.coverPath).isFile());

        // The photo panel's add asks the gallery for up to 5 photos: one is enough to go on.
        RecyclerView previews = fragment.requireView().findViewById(R.id.rv_preview_image_list);
        previews.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        previews.layout(0, 0, 1080, 300);
        previews.getChildAt(previews.getChildCount() - 1).performClick();
        GalleryTemplateActivity replace = Robolectric.buildActivity(GalleryTemplateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        GalleryTemplateActivityTest.listedGrid(replace).getChildAt(1).performClick();
        assertTrue(replace.findViewById(R.id.btn_gallery_next).isEnabled());

        // The music tab shows the music panel.
        ((TabLayout) fragment.requireView().findViewById(R.id.ll_menu_container)).getTabAt(1).select();
        assertNotNull(fragment.requireView().findViewById(R.id.ll_more_music_item));

        File exportDir = new File(StoragePaths.getExportDir());
        java.util.List<File> before = exportDir.listFiles() == null
                ? Collections.emptyList() : java.util.Arrays.asList(exportDir.listFiles());
        View export = fragment.requireView().findViewById(R.id.btn_export);
        // The user looks at the editor a while before tapping export.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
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
        assertArrayEquals(Files.readAllBytes(new File(GalleryTemplateActivityTest.PHOTOS[0]).toPath()),
                Files.readAllBytes(videos.get(0).toPath()));
    }

    /** Starts the loading page the gallery's Next opened, and waits for the editor it opens when the project is made. */
    static Intent editorOpenedByLoadingPage(Application app) throws InterruptedException {
        Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent open = null;
        for (int i = 0; i < 600 && open == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            open = shadowOf(app).getNextStartedActivity();
        }
        return open;
    }
}
