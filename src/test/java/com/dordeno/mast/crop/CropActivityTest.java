/*
 * Each test writes a 400×200 PNG to the cache dir and asks the crop module service to open it with
 * request code 7, then builds CropActivity from the intent that call started. One test rotates and
 * confirms, and expects a saved 200×400 image. Another drags the dial, resets, drags again, and
 * expects the angle to count from zero. The last moves the dial in 50 small steps and checks the
 * shown angle. NATIVE graphics mode makes bitmap encoding and decoding real, so the sizes can be
 * checked.
 */
package com.dordeno.mast.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.crop.view.UCropView;
import com.dordeno.mobile.component.crop.view.widget.RotateView;
import com.dordeno.mobile.component.crop.view.widget.RotateWidget;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.service.ICropModuleService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Image crop: the crop service opens the crop page for a photo; turned and confirmed, the cropped file comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void turnedPhotoIsCroppedAndReturned() throws Exception {
        CropActivity crop = openCrop();
        // One press of the rotate button turns the 400×200 photo upright, which the 200×400 result
        // below confirms.
        crop.findViewById(R.id.rotate_button).performClick();
        crop.findViewById(R.id.next_button).performClick();
        ShadowActivity shadow = shadowOf(crop);
        // Saving finishes off the main thread, so the test polls up to 200 rounds (about 5 s of
        // sleep) until the activity is finishing.
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        String path = result.getStringExtra("extra_output_crop_save_path");
        assertNotNull(path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(200, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    @Test
    public void wheelTurnedAfterResetTurnsThePhotoFromZero() throws Exception {
        CropActivity crop = openCrop();
        RotateView dial = ((RotateWidget) crop.findViewById(R.id.rotate_widget)).getRotateView();
        // One step is a tenth of the dial's width, or 10 px when the dial has not been laid out
        // and its width is 0.
        float step = dial.getWidth() > 0 ? dial.getWidth() / 10f : 10f;
        // The 5-step drag would give about 5°. After the reset, a 1-step drag must give 1°, not
        // 6°.
        drag(dial, 0, 5 * step);
        crop.findViewById(R.id.reset_button).performClick();
        drag(dial, 0, step);
        // The tolerance of 0.01° allows for float rounding in the angle.
        assertEquals(1f, ((UCropView) crop.findViewById(R.id.crop_view)).getCropImageView().getCurrentAngle(), 0.01f);
    }

    @Test
    public void slowWheelDragTurnsTheDial() throws Exception {
        CropActivity crop = openCrop();
        RotateView dial = ((RotateWidget) crop.findViewById(R.id.rotate_widget)).getRotateView();
        float step = dial.getWidth() > 0 ? dial.getWidth() / 10f : 10f;
        dial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // 50 moves, each 0.04 step further, total 50 × 0.04 = 2 steps. The expected "2.0°" shows
        // that tiny moves add up instead of being dropped.
        for (int i = 1; i <= 50; i++) {
            dial.onTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, i * 0.04f * step, 0, 0));
        }
        assertEquals("2.0°", ((TextView) crop.findViewById(R.id.angle_text)).getText().toString());
    }

    private static CropActivity openCrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Width 400 and height 200 at quality 100; PNG is lossless, so the crop works on exact
            // pixels.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(ICropModuleService.class)
                .actionStartCropActivityForResult(host, photo.getPath(), "edit", new VidTemplate(), "c1", "cat", 7);
        // The service must start the page for a result and pass the request code 7 through
        // unchanged.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
    }

    private static void drag(RotateView dial, float from, float to) {
        // A down, one move and an up, with event times 0, 1 and 2 ms, make one complete drag.
        dial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 0, 0));
        dial.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, to, 0, 0));
        dial.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, to, 0, 0));
    }
}
