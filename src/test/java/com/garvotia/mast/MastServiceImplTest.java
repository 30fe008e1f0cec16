/*
 * Checks that ImAstService, fetched through ModuleServiceMgr, opens CloudLoadingActivity from a
 * caller activity in two ways. openCloudLoadingPage gets a template, the int 2 and two picked
 * paths. The intent it starts must carry those paths under ext_paths_key and the 2 under
 * BUNDLE_KEY_EXPORT_HD_TYPE. openCloudLoadingPageFromHomeTip takes only the caller and must mark
 * its intent with ext_from_type 1. Each intent is read from the caller's shadow right after its
 * call, with no looper idling in between.
 */
package com.garvotia.mast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.garvotia.mast.cloudedit.CloudLoadingActivity;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ImAstService: callers in other parts reach the cloud loading page through the registered
 * service, with the picked files or from the home tip (the result page's route is in
 * UltimateActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MastServiceImplTest {

    @Test
    public void cloudLoadingPageIsOpenedFromTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImAstService service = ModuleServiceMgr.getService(ImAstService.class);

        VidTemplate template = new VidTemplate();
        template.setTtid("1001");
        // Only the parameters, the template, the int 2 and the path list are given; every other
        // argument is null.
        service.openCloudLoadingPage(caller, new UploadTemplateParams(), template, null, null, null, 2, null,
                Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), null);
        Intent withFiles = shadowOf(caller).getNextStartedActivity();
        assertEquals(CloudLoadingActivity.class.getName(), withFiles.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), withFiles.getStringArrayListExtra("ext_paths_key"));
        // getIntExtra defaults to 0 here, so a missing extra fails the assertion instead of
        // passing it.
        assertEquals(2, withFiles.getIntExtra("BUNDLE_KEY_EXPORT_HD_TYPE", 0));

        service.openCloudLoadingPageFromHomeTip(caller);
        Intent fromTip = shadowOf(caller).getNextStartedActivity();
        assertEquals(CloudLoadingActivity.class.getName(), fromTip.getComponent().getClassName());
        // The same 0 default means the tip call must set ext_from_type itself for this to pass.
        assertEquals(1, fromTip.getIntExtra("ext_from_type", 0));
    }
}
