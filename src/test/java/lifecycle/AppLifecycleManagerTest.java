package lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import config.ConfigCenter;

/** Foreground/background lifecycle: the app's last page going to the background posts the recall notification after 20 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLifecycleManagerTest {

    @Test
    public void backgroundPostsRecallNotificationAfterDelay() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance());
        ConfigCenter.getInstance().updateAbTestData(Collections.singletonMap(
                "RELEASE_LOCAL_NOTIFICATION_3_3_6", "{\"delayTime\":0,\"isForeground\":1}"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf(notifications).size());
    }
}
