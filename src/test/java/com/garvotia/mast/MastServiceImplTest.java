package com.garvotia.mast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.garvotia.mast.cloudedit.CloudLoadingActivity;
import com.garvotia.mast.studio.UltimateActivity;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** ImAstService: callers in other parts reach the studio pages through the registered service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MastServiceImplTest {

    @Test
    public void servicePagesAreOpenedFromTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImAstService service = ModuleServiceMgr.getService(ImAstService.class);

        VidTemplate template = new VidTemplate();
        template.setTtid("1001");
        UploadTemplateParams upload = new UploadTemplateParams();
        upload.setVideoPath(app.getCacheDir() + "/made.mp4");
        service.openPreviewPage(caller, upload, template, null, null, null, null);
        ShadowActivity.IntentForResult preview = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(UltimateActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(1, preview.requestCode);
        UltimateActivity page = Robolectric.buildActivity(UltimateActivity.class, preview.intent).setup().get();
        assertEquals(upload.getVideoPath(), page.getViewModel().getMainVideoPathValue());

        service.openCloudLoadingPageFromHomeTip(caller);
        Intent loading = shadowOf(caller).getNextStartedActivity();
        assertEquals(CloudLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(1, loading.getIntExtra("ext_from_type", 0));
    }
}
