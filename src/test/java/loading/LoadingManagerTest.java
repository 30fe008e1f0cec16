/*
 * Checks that cancelling one simple loading leaves no timer that closes the next one early. The
 * first loading is cancelled and 10 s pass; a second loading must still be up 20 s after its own
 * show.
 */
package loading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The simple loading: it closes itself after its timeout, counted from its own show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingManagerTest {

    @Test
    public void loadingShownAfterACancelledOneKeepsItsWholeTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingManager.showLoading(activity);
        ShadowDialog.getLatestDialog().cancel(); // the user backs out of it
        // With 10 s between the shows, a timer left over from the first show would fire before the
        // second show's own timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        LoadingManager.showLoading(activity);
        // 20 s is within the timeout counted from this show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(LoadingManager.isSimpleLoadingShowing());
    }
}
