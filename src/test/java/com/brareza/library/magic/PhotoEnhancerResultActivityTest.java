/*
 * Runs the enhancer path on a real picture. The editor engine is loaded, a 40x30 PNG is picked,
 * and PhotoEnhancerActivity opens PhotoEnhancerResultActivity. Once its save button shows, the
 * result view and the make call recorded by AppServer are checked. Saving must finish the page and
 * open ShareActivity on an 80x60 file. waitFor alternates idling the main looper with real sleeps,
 * so work that completes in real time can post its results.
 */
package com.brareza.library.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Photo enhancer: the picked photo is enhanced by the backend replacement, shown, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoEnhancerResultActivityTest {

    @Test
    public void pickedPhotoIsEnhancedShownAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        IEditorService editor = ModuleServiceMgr.getService(IEditorService.class);
        editor.syscLoadEngineSdk();
        // The test goes on once getEngineLoadState turns true, or when waitFor runs out of rounds.
        waitFor(editor::getEngineLoadState);
        File photo = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        PhotoEnhancerActivity tool = Robolectric.buildActivity(PhotoEnhancerActivity.class,
                new Intent(app, PhotoEnhancerActivity.class)).setup().get();

        tool.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("face_img_path_key", photo.getPath()));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoEnhancerResultActivity.class.getName(), open.getComponent().getClassName());
        PhotoEnhancerResultActivity result = Robolectric.buildActivity(PhotoEnhancerResultActivity.class, open).setup().get();
        View save = result.findViewById(R.id.tv_save);
        // The save button's visibility is what the test waits on before it checks the result.
        waitFor(() -> save.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_result).getVisibility());
        // AppServer records each request by path, and the first make/sync call must carry this
        // templateCode.
        assertEquals("0x4046100000167003",
                AppServer.get().calls("/api/rest/cfc/simple/make/sync").get(0).param("templateCode"));
        save.performClick();
        waitFor(() -> result.isFinishing());
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        BufferedImage saved = ImageIO.read(new File(share.getStringExtra(ShareActivity.EXTRA_IMG_PATH_KEY)));
        // 80x60 is the 40x30 picture doubled on each side.
        assertEquals(80, saved.getWidth());
        assertTrue(saved.getHeight() == 60);
    }

    /**
     * Up to 400 rounds, each idling the main looper and then sleeping 25 ms, about 10 seconds in
     * all. It returns quietly whether or not the condition held, leaving any failure to the
     * caller's asserts.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
