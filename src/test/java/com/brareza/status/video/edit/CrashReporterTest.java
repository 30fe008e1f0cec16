/*
 * Brings the app to home from a launch that claims two earlier crash restarts, opens the
 * crash-catching A/B switch, and lets a worker thread die with an uncaught exception. A listener
 * keeps only the crash event's parameters. The started-activity queue is emptied first, so the
 * restart is the next intent read. A temporary SecurityManager records the exit status instead of
 * letting the JVM stop. The checks are one report naming the thread and message, a task-clearing
 * restart of the splash with the count raised to 3, and one exit with status 0.
 */
package com.brareza.status.video.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brareza.status.video.edit.page.SplashActivity;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import config.ConfigCenter;

/**
 * Crash capture, from a start that crashes have restarted twice: an uncaught exception is reported as the
 * crash event, the app is started again through its launch intent with the restart count, and the process ends.
 */
@RunWith(AppHostRunner.class)
public class CrashReporterTest {

    @Test
    public void uncaughtExceptionIsReportedAndRestartsTheApp() throws Exception {
        AppStart.StartDriver driver = new AppStart.StartDriver();
        // The extra says two crash-caused restarts already happened, so the restart checked at the
        // end must carry 2 + 1 = 3.
        driver.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("appCrashCauseRestartTimes", 2));
        driver.agreeToHome();
        // Set before the crash, so the switch is already open when the exception is handled.
        ConfigCenter.getInstance().updateAbTestData(
                Collections.singletonMap("RELEASE_CATCH_ALL_JAVA_CRASH_V_3_5_0", "OPEN"));
        // Copy-on-write lists, because the listener and the exit hook run on the worker thread
        // while the assertions read them on the test thread.
        List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
        UserBehaviorLog.setOnBehaviorEventListener((id, params) -> {
            if ("Catch_Java_Crash_V1_0_0".equals(id)) crashes.add(params);
        });
        // Drains every start made so far; otherwise the read after the crash would return a
        // start-up intent instead of the restart.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        // The process here is the test's JVM: its end (Runtime.exit) is refused and noted instead.
        List<Integer> exits = new CopyOnWriteArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check by doing nothing, so only exits behave
            // differently.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing makes the exit call fail on the worker thread instead of ending the JVM
                // running the tests.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread worker = new Thread(() -> {
                // Nothing catches this, so it goes to the thread's uncaught-exception handling.
                throw new IllegalStateException("worker failed");
            }, "worker");
            worker.start();
            // That handling runs on the worker before the thread ends, so after join the report,
            // restart and exit attempt are all recorded.
            worker.join();
        } finally {
            // Removed in finally, even if join is interrupted, so later code can exit normally.
            System.setSecurityManager(null);
        }

        assertEquals(1, crashes.size());
        assertEquals("worker", crashes.get(0).get("thread"));
        assertEquals("worker failed", crashes.get(0).get("message"));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(3, restart.getIntExtra("appCrashCauseRestartTimes", 0));
        assertEquals(Collections.singletonList(0), exits);
    }
}
