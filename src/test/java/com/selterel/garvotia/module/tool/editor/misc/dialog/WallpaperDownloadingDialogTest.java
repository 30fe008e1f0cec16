/*
 * Starts the local AppServer, points a template's download URL at an image it serves, and shows
 * WallpaperDownloadingDialog for that template in a plain FragmentActivity. The test polls until
 * the set-wallpaper button appears. It then checks the downloaded panel and a progress text of
 * 100%, the signs that the download completed.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.R;

import server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Wallpaper: the wallpaper template's file is downloaded and the dialog offers "Set as
 * wallpaper". (Setting it is not checked: Robolectric 4.18.1's WallpaperManager shadow does not
 * load against the SDK 35 jar.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperDownloadingDialogTest {

    @Test
    public void downloadedWallpaperIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        String base = AppServer.start(app);

        VidTemplate template = new VidTemplate();
        template.setTtid("2001");
        template.setSubtype("17");
        // The download URL is built on the base URL the server returned at start.
        template.setDownurl(base + "/media/90x160/3366ff/wallpaper2001.png");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallpaperDownloadingDialog dialog = WallpaperDownloadingDialog.Companion.newInstance(
                template, null, null, "preview", 0, null);
        dialog.show(host.getSupportFragmentManager(), "wallpaper_downloading");
        // This first idle lets the dialog create its view, which requireView needs below.
        shadowOf(Looper.getMainLooper()).idle();

        View setButton = dialog.requireView().findViewById(R.id.tv_set_wallpaper);
        // Polls up to 400 rounds of an idle plus a 25 ms sleep (about 10 s), stopping once the
        // button is VISIBLE.
        for (int i = 0; i < 400 && setButton.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Asserting after the loop turns a timeout into a plain failure instead of passing
        // silently.
        assertEquals(View.VISIBLE, setButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.ll_downloaded).getVisibility());
        assertEquals("100%", ((TextView) dialog.requireView().findViewById(R.id.tv_progress)).getText().toString());
    }
}
