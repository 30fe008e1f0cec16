/*
 * The test instance subscribes to the app event bus and counts LanguageChangeEvent posts in
 * changes. It then picks the Hindi row on the language page and saves. After waiting for the
 * event, it checks the stored community language and the service language code. Finally it builds
 * the home activity to stand for the relaunch and checks the locale that LocaleHelper then
 * applies. The test registers before saving so the event is not missed, and unregisters at the
 * end.
 */
package com.dordeno.vivashow.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.eventbus.AppEventBus;
import com.dordeno.vivashow.eventbus.LanguageChangeEvent;
import com.dordeno.vivashow.setting.R;
import com.dordeno.vivashow.utils.ServiceHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.LocaleHelper;
import app.util.PreferenceUtils;

/**
 * App language: a language picked and saved is stored, becomes the community language and is
 * announced; the relaunched home keeps it as the display language of the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingLanguageActivityTest {

    /**
     * Incremented by the subscriber below and read by the polling loop after save.
     */
    private int changes;

    @Subscribe
    public void onLanguageChanged(LanguageChangeEvent event) {
        changes++;
    }

    @Test
    public void savedLanguageIsAppliedAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        // no launcher to relaunch here, so the page does not end the process after saving
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName(app, "com.brareza.status.video.edit.page.SplashActivity"));
        // Registered before the page is built and saved, so the event posted on save reaches the
        // counter.
        AppEventBus.getDefault().register(this);

        SettingLanguageActivity activity = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int hindi = -1;
        // Walks adapter positions. findViewHolderForAdapterPosition returns null for rows not laid
        // out, and those rows are skipped. The loop stops at the first row whose English label is
        // "Hindi".
        for (int i = 0; i < list.getAdapter().getItemCount() && hindi < 0; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && "Hindi".equals(((TextView) holder.itemView.findViewById(R.id.tvEnglish)).getText().toString())) {
                hindi = i;
                // Clicking the row's content selects that language; saving comes separately.
                holder.itemView.findViewById(R.id.layoutContent).performClick();
            }
        }
        // Fails if no laid-out row showed "Hindi".
        assertTrue(hindi >= 0);
        activity.findViewById(R.id.tv_save).performClick();
        // Polls up to 200 rounds of main-looper idle plus 25 ms until the event arrives.
        for (int i = 0; i < 200 && changes == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // Exactly one event must be announced for one save.
        assertEquals(1, changes);
        assertEquals("Hindi", PreferenceUtils.getString("system_select_community_en", ""));
        // The service reports the language as the code "hi".
        assertEquals("hi", ServiceHelper.INSTANCE.getLanguage());

        // Building MainActivity stands in for the relaunched home that picks up the saved
        // language.
        Robolectric.buildActivity(com.dordeno.vivashow.home.page.MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", LocaleHelper.applyLocaleContext(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Unregisters so the bus keeps no reference to this test instance afterwards.
        AppEventBus.getDefault().unregister(this);
    }
}
