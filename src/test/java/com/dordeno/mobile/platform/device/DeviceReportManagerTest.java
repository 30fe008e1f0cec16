package com.dordeno.mobile.platform.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import deviceid.AppTimeUtil;
import server.AppServer;

/** Device report (S8): once the app comes to the foreground, the registered device reports its region once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceReportManagerTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void foregroundReportsDeviceOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        AppTimeUtil.startFetch();
        AppInitializer.getInstance(app).initializeComponent((Class) DeviceInitializer.class);

        Robolectric.buildActivity(Activity.class).setup();
        DeviceReportManager manager = DeviceReportManager.getInstance();
        for (int i = 0; i < 200 && manager.workState != DeviceReportManager.WorkState.regionReported; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(DeviceReportManager.WorkState.regionReported, manager.workState);
        manager.reportWhenForeground();
        assertEquals(1, AppServer.get().calls("/api/rest/dc/v3/deviceReport").size());
        assertEquals(AppTimeUtil.getDeviceId(),
                AppServer.get().calls("/api/rest/dc/v3/deviceReport").get(0).deviceId());
    }
}
