/*
 * Follows the eraser path of PhotoEnhancerActivity, started with function type 2. A picked photo,
 * delivered through onActivityResult, must open H5Activity on the eraser pen URL with the photo's
 * path. The page's exportResultCallBack message must then open ShareActivity with the exported
 * picture.
 */
package com.brareza.library.magic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.vivashow.config.AdSettings;
import com.elnerex.mobile.h5core.ui.H5Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Eraser pen: the picked photo opens the eraser H5 page, whose export result opens the share page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoEnhancerActivityTest {

    @Test
    public void pickedPhotoGoesToEraserPageThenToShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        Intent start = new Intent(app, PhotoEnhancerActivity.class).putExtra(PhotoEnhancerActivity.EXTRA_FUNCTION_TYPE, 2);
        PhotoEnhancerActivity tool = Robolectric.buildActivity(PhotoEnhancerActivity.class, start).setup().get();

        // The result is delivered straight to the activity, as the picker would return it: request
        // code 1, RESULT_OK, and the path under face_img_path_key.
        tool.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("face_img_path_key", "/sdcard/DCIM/cat.jpg"));

        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        H5Activity page = Robolectric.buildActivity(H5Activity.class, h5).setup().get();
        assertEquals(AdSettings.INSTANCE.getEnhancerPenUrl(), page.getPage().getParams().getString("url"));
        assertEquals("/sdcard/DCIM/cat.jpg", page.getPage().getParams().getString("imagePath"));

        // The message is the JSON the page sends: action exportResultCallBack, a callbackId, and a
        // param whose assetIdentifier names the exported file. Idling the main looper runs what
        // the message posted there before the next started activity is read.
        page.getPage().postMessage(new JSONObject().put("action", "exportResultCallBack").put("callbackId", "1")
                .put("param", new JSONObject().put("assetIdentifier", "/sdcard/DCIM/cat_erased.png").put("fromString", "eraser"))
                .toString());
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/cat_erased.png", share.getStringExtra(ShareActivity.EXTRA_IMG_PATH_KEY));
        // The share page gets from type 2, the same value the tool was started with. A default of
        // 0 makes a missing extra fail.
        assertEquals(2, share.getIntExtra(ShareActivity.EXTRA_FROM_TYPE_KEY, 0));
    }
}
