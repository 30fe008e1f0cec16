package com.dordeno.mobile.platform.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareza.status.video.edit.AppHostRunner;
import com.brareza.status.video.edit.AppStart;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import deviceid.AppTimeUtil;
import server.AppServer;
import server.Call;

/**
 * Device report, from the app's start: the first start registers the device; once the app comes back to
 * the foreground, the registered device reports its region once.
 */
@RunWith(AppHostRunner.class)
public class DeviceReportManagerTest {

    @Test
    public void foregroundReportsDeviceOnce() throws Exception {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        driver.launch();
        driver.agreeToHome();
        // The start's first foreground came before the device was registered.
        assertTrue(AppServer.get().calls("/api/rest/dc/v3/deviceReport").isEmpty());

        // Home goes to the background and comes back, twice.
        List<Call> reports = null;
        for (int i = 0; i < 2; i++) {
            driver.controller.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            driver.controller.restart().resume();
            for (int wait = 0; wait < 100; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            reports = AppServer.get().calls("/api/rest/dc/v3/deviceReport");
        }
        assertEquals(1, reports.size());
        assertEquals(AppTimeUtil.getDeviceId(), reports.get(0).deviceId());
    }
}
