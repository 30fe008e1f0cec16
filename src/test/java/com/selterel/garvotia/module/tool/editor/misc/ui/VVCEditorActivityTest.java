package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.dordeno.engine.component.vvc.vvcsdk.api.VVCProject;
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel;
import com.dordeno.engine.component.vvc.vvcsdk.model.VeRange;
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType;
import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.misc.widget.scale.ScaleAndRotateLayout;
import com.selterel.mobile.engineapi.api.subtitle.object.FakeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import project.ProjectManagerHolder;

/** VVC editor: the loaded vvc project opens in VVCEditorActivity's editor fragment, on its photo panel, and its export writes the video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VVCEditorActivityTest {

    @Test
    public void templateOpensInEditorFragment() throws Exception {
        // An error thrown on the main thread and left uncaught (a crash) fails the test.
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        File photo = photo("clip.png");
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0600000000000101");
        template.setTitleFromTemplate("Warm Hug");
        template.setEventFromTemplateInfo("{\"parameter\":{}}");
        VVCEditorActivity activity = openEditor(template, photo);
        TemplateVVCEditorFragment fragment = shownEditor(activity);
        VVCProject project = (VVCProject) ProjectManagerHolder.Holder.INSTANCE.getInstance().getProject();
        // medias given: the photo tab is added and its panel shows the picked clip.
        assertEquals(1, fragment.getBinding().tabLayout.getTabCount());
        assertEquals(1, fragment.getBinding().flPanelContainer.getChildCount());
        assertEquals(1, project.getCanOperateCount());

        // Export: the resolution picker comes first; 480p (free) starts the export, which writes the video.
        exportAt480p(fragment);
        File[] exported = null;
        for (int i = 0; i < 200 && (exported == null || exported.length == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            exported = new File(storage.StoragePaths.getExportDir()).listFiles((d, n) -> n.endsWith("_vvc.mp4"));
        }
        assertNotNull(exported);
        assertEquals(1, exported.length);
        assertEquals(photo.length(), exported[0].length());
        // The preview page is given the template's own title as its name.
        shadowOf(Looper.getMainLooper()).idle();
        com.lorlavia.mobile.tools.service.upload.UploadTemplateParams params = shadowOf(activity)
                .getNextStartedActivityForResult().intent.getParcelableExtra("upload_template_params");
        assertEquals("Warm Hug", params.templateName);
        assertNull(crash[0]);
    }

    /** An export that fails (its clip is gone) gives the editor's panels and controls back. */
    @Test
    public void failedExportShowsTheEditorAgain() throws Exception {
        File photo = photo("gone.png");
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0600000000000103");
        TemplateVVCEditorFragment fragment = shownEditor(openEditor(template, photo));
        assertTrue(photo.delete());
        // Thirty seconds on, clear of the other tests' clicks on the shared click guard.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        exportAt480p(fragment);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(android.view.View.GONE, fragment.getBinding().layoutExport.exportContainer.getVisibility());
        assertEquals(android.view.View.VISIBLE, fragment.getBinding().editorControls.getVisibility());
        assertEquals(android.view.View.VISIBLE, fragment.getBinding().flPanelContainer.getVisibility());
    }

    /** The app's context and store set up, and a photo clip written to the cache folder under the given name. */
    private static File photo(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The editor opened on one photo clip, with the extras as IEditorService.openVvcTemplateEditor puts them. */
    private static VVCEditorActivity openEditor(VidTemplate template, File photo) {
        Application app = RuntimeEnvironment.getApplication();
        VVCSourceModel.Builder clip = new VVCSourceModel.Builder();
        clip.sourceType = VVCSdkType.VVCSourceType.CLIP;
        clip.dstRange = new VeRange(0, 3000);
        clip.path = photo.getPath();
        VVCProject project = new VVCProject(new File(app.getCacheDir(), "t.vvc").getPath(),
                new VeMSize(720, 1280), 3000, Collections.singletonList(clip.build()));
        ProjectManagerHolder.Holder.INSTANCE.getInstance().setProject(project);
        Bundle bundle = new Bundle();
        bundle.putParcelable(VidTemplate.class.getName(), template);
        bundle.putString("template_from", "home");
        bundle.putInt("template_from_pos", 0);
        bundle.putStringArrayList("medias", new ArrayList<>(Collections.singletonList(photo.getPath())));
        Intent intent = new Intent(app, VVCEditorActivity.class).putExtras(bundle);
        VVCEditorActivity activity = Robolectric.buildActivity(VVCEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps export, then 480p (free) in the resolution picker that comes first. */
    private static void exportAt480p(TemplateVVCEditorFragment fragment) throws InterruptedException {
        fragment.getBinding().tvExport.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                fragment.getChildFragmentManager().findFragmentByTag("SelectResolutionDlg");
        assertNotNull(picker);
        // The picker drops a tap within 500 ms of the last click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(600);
        picker.requireView().findViewById(com.selterel.garvotia.module.tool.editor.R.id.ll_480p).performClick();
    }

    /** Opened from the template guide with no clips yet, the editor asks the vvc gallery for them and opens on the picks. */
    @Test
    public void opensOnPickedClips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        ProjectManagerHolder.Holder.INSTANCE.getInstance().release();
        ArrayList<String> picks = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            picks.add(photo(name).getPath());
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0600000000000102");
        template.setSubtype("4");
        template.setTemplateImgLength(2);
        Intent guideIntent = new Intent(app, com.selterel.garvotia.module.tool.editor.misc.preview.TemplateGuideActivity.class)
                .putExtra("guideImgUrl", "").putExtra("ARG_TAG_FROM", "home")
                .putExtra(VidTemplate.class.getName(), template);
        android.app.Activity guide = Robolectric.buildActivity(
                com.selterel.garvotia.module.tool.editor.misc.preview.TemplateGuideActivity.class, guideIntent).setup().get();
        // Clicks are guarded by one static last-click time on the clock every test restarts: ten seconds on, no other test's click blocks this one, nor this one theirs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        guide.findViewById(com.selterel.garvotia.module.tool.editor.R.id.tv_guide_use).performClick();
        Intent editorIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(VVCEditorActivity.class.getName(), editorIntent.getComponent().getClassName());

        VVCEditorActivity activity = Robolectric.buildActivity(VVCEditorActivity.class, editorIntent).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.selterel.vivashow.GalleryForVvcActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("gallery_max_count", 0));
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("medias", picks));
        shadowOf(Looper.getMainLooper()).idle();

        TemplateVVCEditorFragment fragment = shownEditor(activity);
        VVCProject project = (VVCProject) ProjectManagerHolder.Holder.INSTANCE.getInstance().getProject();
        assertEquals(2, project.getCanOperateCount());
        assertEquals(picks.get(1), project.getAllListData().get(1).path);
        // The picks make the photo tab.
        assertEquals(1, fragment.getBinding().tabLayout.getTabCount());
    }

    /** Lifting one of two fingers and dragging the other moves the clip by that drag alone. */
    @Test
    public void dragAfterLiftingOneFingerMovesByThatDrag() {
        ScaleAndRotateLayout layout = new ScaleAndRotateLayout(RuntimeEnvironment.getApplication());
        float[] moved = new float[2];
        layout.setListener(new ScaleAndRotateLayout.ScaleRotateListener() {
            @Override public void onScale(float dScale, boolean bFinish) { }
            @Override public void onRotate(float dAngle, boolean bFinish) { }
            @Override public void onMove(float dx, float dy, boolean bFinish) { moved[0] += dx; moved[1] += dy; }
            @Override public void onDown(float fx, float fy) { }
            @Override public void onFakeObjectSelected(FakeObject selected) { }
        });
        layout.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        layout.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300));
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 90, 320, 320));
        layout.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 90, 90, 320, 320));
        layout.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 330, 325));
        assertEquals(10f, moved[0], 0.01f);
        assertEquals(5f, moved[1], 0.01f);
    }

    /** A touch with one pointer per (x, y) pair. */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** The editor fragment the activity shows, resumed, with the activity staying. */
    private static TemplateVVCEditorFragment shownEditor(VVCEditorActivity activity) {
        TemplateVVCEditorFragment fragment = (TemplateVVCEditorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VVCEditorActivity");
        assertNotNull(fragment);
        assertTrue(fragment.isResumed());
        assertFalse(activity.isFinishing());
        return fragment;
    }
}
