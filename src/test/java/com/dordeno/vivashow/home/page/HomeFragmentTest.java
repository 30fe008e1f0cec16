/*
 * Checks the home's cloud-composite progress card by posting ValmeVikResultEvent objects on the
 * default EventBus, then idling the main looper so the posted work runs. The event's second
 * argument picks the card's state: 0 gives the processing text, and 2 gives the failure text and
 * shows the action view. The second test stops the server before building the home, so the card
 * has to respond even though the tabs never load.
 */
package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordeno.vivashow.eventbus.ValmeVikResultEvent;
import com.dordeno.vivashow.home.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PreferenceUtils;

/** Cloud-composite progress card: home follows a cloud make from processing to failed, and its close hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFragmentTest {

    @Test
    public void cloudCardFollowsTheMake() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        // Stored before MainActivity is built, so anything the home reads from this key during
        // setup is already in place.
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = main.findViewById(R.id.valme_vik_layout);
        TextView state = main.findViewById(R.id.valme_vik_state);

        // The first argument is null and the second is the state; 0 here yields the processing
        // text.
        EventBus.getDefault().post(new ValmeVikResultEvent(null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Video Processing...", state.getText().toString());

        // State 2 switches the same card to the failure text and makes its action view visible.
        EventBus.getDefault().post(new ValmeVikResultEvent(null, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video processing failed", state.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.valme_vik_action).getVisibility());

        // performClick runs the close listener at once, so no looper idle is needed before the
        // visibility check.
        main.findViewById(R.id.valme_vik_close).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void cloudCardShowsBeforeTheTabsLoad() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        // Starting then stopping leaves the app with its server down, so the home's requests go
        // unanswered while the card is still tested.
        server.AppServer.stop();  // offline: the home's tabs do not load
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        EventBus.getDefault().post(new ValmeVikResultEvent(null, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.valme_vik_layout).getVisibility());
        assertEquals("Video Processing...", ((TextView) main.findViewById(R.id.valme_vik_state)).getText().toString());
    }
}
