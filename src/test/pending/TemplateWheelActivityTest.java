// Pending (not compiled): runs once ImAstService (P5 MastServiceImpl) is registered, which TemplateWheelAdapter requires;
// then move it to src/test/java/com/selterel/garvotia/module/tool/editor/misc/preview/. Passes in a trial with it.
package com.selterel.garvotia.module.tool.editor.misc.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dordeno.vivashow.kotlinext.GalleryExtKt;
import com.dordeno.vivashow.utils.DateUtils2;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.R;

import java.io.File;
import java.util.Arrays;

import app.util.PreferenceUtils;
import server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Template preview wheel (E2): the templates handed over as startTemplateWheel does are paged, and
 * Download on a page fetches the template's preview, exports it with the watermark writer and
 * counts the download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateWheelActivityTest {

    @Test
    public void downloadOnAPageExportsTheTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        String base = AppServer.start(app);

        VidTemplate first = template("1001", base + "/media/90x160/ff0000/first.png");
        VidTemplate second = template("1002", base + "/media/90x160/00ff00/second.png");
        TemplateWheelPresenterImpl.setSharedTemplates(Arrays.asList(first, second));
        Intent intent = new Intent(app, TemplateWheelActivity.class)
                .putExtra(TemplateWheelActivity.ARG_POSITION, 1)
                .putExtra(TemplateWheelActivity.ARG_TAG_FROM, "home");
        TemplateWheelActivity activity = Robolectric.buildActivity(TemplateWheelActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());

        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(1).itemView;
        page.findViewById(R.id.cl_download).performClick();

        File saveDir = new File(GalleryExtKt.getSaveDirectory(app));
        String today = DateUtils2.getToday();
        for (int i = 0; i < 400 && PreferenceUtils.getInt(DownloadViewModelKeys.COUNT, today, 0) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, PreferenceUtils.getInt(DownloadViewModelKeys.COUNT, today, 0));
        File[] exported = saveDir.listFiles((dir, name) -> name.startsWith("video_"));
        assertTrue(exported != null && exported.length == 1);
    }

    private static VidTemplate template(String ttid, String previewUrl) {
        VidTemplate template = new VidTemplate();
        template.setTtid(ttid);
        template.setTitle("Template " + ttid);
        template.setPreviewurl(previewUrl);
        return template;
    }

    private static final class DownloadViewModelKeys {
        static final String COUNT = com.selterel.garvotia.module.tool.editor.misc.viewmodel.DownloadViewModel.downloadCountFileKey;
    }
}
