package lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brareza.status.video.edit.AppHostRunner;
import com.brareza.status.video.edit.AppStart;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceUtils;
import config.ConfigCenter;

/**
 * Foreground/background lifecycle, from the app's start: when home goes to the background, App's process
 * observer adds the session to the first day's online time, and the recall notification is posted after 20 s.
 */
@RunWith(AppHostRunner.class)
public class AppLifecycleManagerTest {

    @Test
    public void backgroundPostsRecallNotificationAfterDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed just now: the online time of the first day is counted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        AppStart.StartDriver driver = new AppStart.StartDriver();
        driver.launch();
        driver.agreeToHome();
        ConfigCenter.getInstance().updateAbTestData(Collections.singletonMap(
                "RELEASE_LOCAL_NOTIFICATION_3_3_6", "{\"delayTime\":0,\"isForeground\":1}"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = shadowOf(notifications).size();

        driver.controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(shown, shadowOf(notifications).size());
        assertTrue(PreferenceUtils.getPreferences("sp_online_time_count_key").getLong("sp_online_time_count_key", 0) > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown + 1, shadowOf(notifications).size());
    }
}
