package com.selterel.garvotia.module.tool.editor.misc.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dordeno.vivashow.kotlinext.GalleryExtKt;
import com.dordeno.vivashow.utils.DateUtils2;
import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.io.File;

import app.util.PreferenceUtils;
import server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The preview wheel's Download (E2): the template's preview is fetched through IDownloadService,
 * exported with the watermark writer into the save folder and counted as today's download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadViewModelTest {

    @Test
    public void downloadExportsAndCountsTheTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        String base = AppServer.start(app);

        VidTemplate template = new VidTemplate();
        template.setTtid("1001");
        template.setPreviewurl(base + "/media/90x160/ff0000/preview1001.png");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DownloadViewModel model = new ViewModelProvider(host).get(DownloadViewModel.class);

        model.startDownload(template, host);

        String today = DateUtils2.getToday();
        for (int i = 0; i < 400 && PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, PreferenceUtils.getInt(DownloadViewModel.downloadCountFileKey, today, 0));
        File[] exported = new File(GalleryExtKt.getSaveDirectory(app)).listFiles((dir, name) -> name.startsWith("video_"));
        assertTrue(exported != null && exported.length == 1);
    }
}
