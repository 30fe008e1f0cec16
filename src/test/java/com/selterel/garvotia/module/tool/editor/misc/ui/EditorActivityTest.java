/*
 * Runs EditorActivity two ways under Robolectric. One test goes from the wheel's Use through the
 * gallery intent and the loading page into the beats editor, then exports. The other opens the
 * editor on a project prepared by EditorMiscHelper and leaves through the quit dialog. The served
 * helper fetches a template from the local AppServer and is also used by other tests; waitFor
 * pumps the main looper between short sleeps.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.base.PermissionConstants;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;
import com.selterel.vivashow.GalleryTemplateActivity;

import java.io.File;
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

/**
 * Beat-sync slideshow editor: a beats template used on the preview goes the lyric way (its
 * music, the gallery, the loading page's project of both picked photos) into the beats editor,
 * whose 480p export is the first photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorActivityTest {

    @Test
    public void beatsTemplateFromThePreviewExportsThePickedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        IEditorService service = ModuleServiceMgr.getService(IEditorService.class);
        service.syscLoadEngineSdk();
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        // The first photo's bytes {1, 2, 3, 4} are what the exported file must hold at the end.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        File photo2 = new File(app.getCacheDir(), "photo2.jpg");
        Files.write(photo2.toPath(), new byte[] {5, 6});
        // "Beat Drop" (AI Studio) as the catalogue serves it.
        VidTemplate template = served("0x0500000000000201");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Waits for the engine load started above before opening the wheel.
        waitFor(service::getEngineLoadState);

        // Use on the preview: the gallery opens for it as for a lyric template, with its music.
        service.startTemplateWheel(host, Collections.singletonList(template), 0, "1001", "For You", "home", false, null, null);
        TemplateWheelActivity wheel = Robolectric.buildActivity(TemplateWheelActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View[] page = new View[1];
        waitFor(() -> (page[0] = wheel.findViewById(R.id.view_pager).findViewWithTag(0)) != null);
        page[0].findViewById(R.id.btn_ok).performClick();
        // Peeks so the next line can consume the gallery intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryTemplateActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(IGalleryService.TemplateType.Lyric, gallery.getSerializableExtra(GalleryTemplateActivity.EXTRA_TEMPLATE_TYPE));
        MusicOutParams music = gallery.getParcelableExtra(MusicOutParams.class.getName());
        // Its music is its own track (2/201), fetched from the template centre into the music folder.
        assertTrue(music.mMusicFilePath, music.mMusicFilePath.endsWith("/music/2_201.mp3") && new File(music.mMusicFilePath).length() > 0);

        // The gallery's Next with its two photos picked opens the loading page, which makes the project and opens the editor.
        ArrayList<String> picked = new ArrayList<>(java.util.Arrays.asList(photo.getPath(), photo2.getPath()));
        // Called directly with both picked paths in place of the gallery's Next; the wheel
        // activity is the context.
        ModuleServiceMgr.getService(ImAstService.class).openEditorLoadingPage(wheel, template,
                new GalleryOutParams(picked, false, false), null, null, 0, music, null, picked, null,
                "1001", "For You", null, "home", 0, false, false);
        // Gives the editor intent the loading page started, from which EditorActivity is built.
        Intent open = TemplateEditorFragmentTest.editorOpenedByLoadingPage(app);
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        // Runs the tasks queued at setup, so the fragment and its engine exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TemplateBeatsEditorFragment);
        // The editor takes that track and its lyrics.
        themeapi.ThemeLyricApi lyric = ((TemplateBeatsEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).mViewModelMast.getEngine().getThemeLyricApi();
        // The lyric path is the music path with .mp3 swapped for .lrc, so .../music/2_201.mp3
        // gives .../music/2_201.lrc. Both are compared in one list, so a failure shows both.
        assertEquals(java.util.Arrays.asList(music.mMusicFilePath, music.mMusicFilePath.replace(".mp3", ".lrc")), java.util.Arrays.asList(lyric.getMusicPath(), lyric.getLyricPath()));
        // One clip for each of the two picked photos.
        assertEquals(2, engine.EngineHolder.getInstance().getCurrentStoryboard().getClipCount());
        // Files already in the export folder are noted so only the new export counts; listFiles
        // gives null when the folder is missing, which is taken as empty.
        File exportDir = new File(storage.StoragePaths.getExportDir());
        java.util.List<File> before = exportDir.listFiles() == null
                ? Collections.emptyList() : java.util.Arrays.asList(exportDir.listFiles());
        View export = activity.findViewById(R.id.btn_export);
        // The user looks at the editor a while before tapping export.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        export.performClick();
        java.util.List<File> videos = new java.util.ArrayList<>();
        // Polls up to 200 rounds, each re-listing the folder and dropping the earlier files, and
        // stops once a new file appears.
        for (int i = 0; i < 200 && videos.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            videos = exportDir.listFiles() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(exportDir.listFiles()));
            videos.removeAll(before);
        }
        org.junit.Assert.assertEquals(1, videos.size());
        // The single new file must hold exactly the first photo's bytes.
        org.junit.Assert.assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(videos.get(0).toPath()));
    }

    /** Leaving through the quit-export dialog (Back during an export) releases the editors' engine, as the back-ask dialog does. */
    @Test
    public void leavingThroughTheQuitExportDialogReleasesTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        VidTemplate template = new VidTemplate();
        template.setTtid("5001");
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The project is prepared before the activity opens, with one clip model and the one
        // photo.
        com.selterel.garvotia.module.tool.editor.misc.EditorMiscHelper.getInstance().initProject(
                new ArrayList<>(Collections.singletonList(new com.lorlavia.mobile.tools.service.mast.ClipEngineModel())), photos, template);
        // The editor type comes from getEditorType(8), and the same one-photo list is passed as
        // the original, default and mask images.
        Intent open = new Intent(app, EditorActivity.class)
                .putExtra(com.lorlavia.mobile.tools.service.tool.editor.EditorType.class.getName(),
                        com.lorlavia.mobile.tools.service.tool.editor.EditorType.getEditorType(8))
                .putExtra("ARG_TEMPLATE", template)
                .putExtra("ARG_ORIGINAL_IMAGE_LIST", photos)
                .putExtra("ARG_DEFAULT_IMAGE_LIST", photos)
                .putExtra("ARG_MASK_IMAGE_LIST", photos);
        org.robolectric.android.controller.ActivityController<EditorActivity> editor =
                Robolectric.buildActivity(EditorActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The project item must exist once setup's tasks have run, so its null at the end shows
        // the release.
        org.junit.Assert.assertNotNull(engine.EngineHolder.getInstance().getCurrentProjectItem());

        editor.get().showQuitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        com.dordeno.vivashow.dialog.VidAlertDialog quit = null;
        // The dialog is looked up among the activity's fragments; if several match, the last one
        // wins.
        for (androidx.fragment.app.Fragment f : editor.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dordeno.vivashow.dialog.VidAlertDialog) quit = (com.dordeno.vivashow.dialog.VidAlertDialog) f;
        }
        ((androidx.appcompat.app.AlertDialog) quit.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.get().isFinishing());
        // The controller drives pause, stop and destroy, after which the engine's current project
        // item must be gone.
        editor.pause().stop().destroy();
        org.junit.Assert.assertNull(engine.EngineHolder.getInstance().getCurrentProjectItem());
    }

    /** The catalogue's template of this code, as the backend serves it (TemplateProxy.requestTemplateDetail). */
    static VidTemplate served(String code) throws Exception {
        // Completed only by onSuccess, so a failed request shows up as a TimeoutException from get
        // after 10 seconds.
        java.util.concurrent.CompletableFuture<VidTemplate> served = new java.util.concurrent.CompletableFuture<>();
        com.selterel.garvotia.template.net.TemplateProxy.requestTemplateDetail(code, "en", null, null,
                new com.lorlavia.mobile.common.service.RetrofitCallback<VidTemplate>() {
                    @Override public void onSuccess(VidTemplate t) { served.complete(t); }
                });
        return served.get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Unlike the wheel test's helper, idle runs only tasks already due and does not move the
     * looper's clock; the wait lasts up to about 10 seconds and returns quietly.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
