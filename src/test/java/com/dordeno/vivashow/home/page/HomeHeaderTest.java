package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.dialog.CommunitySelectDialog;
import com.dordeno.vivashow.home.dialog.UpdateDialog;
import com.dordeno.vivashow.home.manager.HomeBannerModel;
import com.dordeno.vivashow.personal.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.feed.model.TemplateModel;

import app.util.PreferenceUtils;

/**
 * Home header actions: the avatar opens the personal page, the community badge the community
 * picker once the popup queue is clear, and a top banner card its tab of the home feed; a second home shows the
 * update in its own dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeHeaderTest {

    @Test
    public void headerOpensPersonalPageAndCommunityPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        PreferenceUtils.putString("system_select_community_en", "Hindi");
        PreferenceUtils.putString("system_select_community", "hi");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.personal_entry).performClick();
        assertEquals(PersonalActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the home popup queue shows the server's update first; one popup at a time
        Dialog update = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 400 && !(update instanceof UpdateDialog); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            update = ShadowDialog.getLatestDialog();
        }
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        update.findViewById(R.id.viewClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the queue may go on with its next popup (one at a time): close it before the header's click
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) shown.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_community).performClick();
        Dialog picker = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CommunitySelectDialog).findFirst().orElse(null);
        assertTrue(picker != null && picker.isShowing());
        picker.dismiss();

        // the top banner cards, as the splash requests them: "Birthday" opens the Festival tab's Birthday templates
        HomeBannerModel.INSTANCE.startRequestTopBanner();
        RecyclerView cards = main.findViewById(R.id.rv_top_banner);
        RecyclerView.ViewHolder birthday = null;
        for (int i = 0; i < 200 && birthday == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < cards.getChildCount(); c++) {
                RecyclerView.ViewHolder card = cards.getChildViewHolder(cards.getChildAt(c));
                if ("Birthday".contentEquals(((TextView) card.itemView.findViewById(R.id.tv_title)).getText())) birthday = card;
            }
        }
        birthday.itemView.performClick();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        controller.newIntent(tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 400 && !titles.contains("Birthday Bash"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            FragmentTemplateList list = FragmentTemplateListTest.shownList(main.getSupportFragmentManager());
            titles.clear();
            if (list == null) continue;
            for (TemplateModel m : list.getTemplateAdapter().getData()) {
                if (m.getTemplate() != null && m.getTemplate().getTitle() != null) titles.add(m.getTemplate().getTitle());
            }
        }
        assertEquals(List.of("Happy Birthday Star", "Birthday Bash"), titles);

        // a second home (as the language change's relaunch opens) asks for the update with its own dialog
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog again = null;
        for (int i = 0; i < 400 && again == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof UpdateDialog && shown.isShowing()) again = shown;
            }
        }
        assertSame(second, ((ContextWrapper) again.getContext()).getBaseContext());
    }
}
