/*
 * Starts MainActivity with no stored community and walks its popup chain by waiting for each
 * expected dialog type in turn. In the community picker, the row labelled Tamil in English is
 * clicked and confirmed. The interest picker follows, with its three tags taken from an AB value
 * planted in ConfigCenter, and UpdateDialog comes last. Stored preferences are checked after each
 * confirm, tying each pick to the key it is saved under.
 */
package com.dordeno.vivashow.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.page.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceUtils;

/**
 * Community pick and the home popup queue: with no community chosen, home's popup queue
 * opens the picker first and keeps the pick, then goes on to the interest picker with all its tags
 * and, once it is confirmed, to the server's update prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunitySelectDialogTest {

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms, until the newest dialog is
     * of the wanted type. It then fails with the type name and the last dialog shown, or returns
     * that dialog cast. Only the latest dialog is inspected, so an earlier dialog of the type no
     * longer counts once another has opened.
     */
    private static <T extends Dialog> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(ShadowDialog.getLatestDialog()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(type.getSimpleName() + " expected, shown: " + shown, type.isInstance(shown) && shown.isShowing());
        return type.cast(shown);
    }

    @Test
    public void firstHomeAsksForTheCommunity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // the remote config holds an interest config of three tags
        config.ConfigCenter.getInstance().updateAbTestData(java.util.Map.of("RELEASE_NEW_INTEREST_CONFIG",
                "{\"list\":[{\"tagId\":\"101\",\"tagName\":\"Romantic\"},{\"tagId\":\"102\",\"tagName\":\"Birthday\"},"
                        + "{\"tagId\":\"103\",\"tagName\":\"Diwali\"}]}"));
        server.AppServer.start(app);

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog picker = await(CommunitySelectDialog.class);

        RecyclerView list = picker.findViewById(R.id.rvSelectList);
        // Measuring and laying out the list within 1000x2000 makes it bind holders. A row left
        // outside that area gives a null holder, which the null check skips.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Matching on the English label rather than on position finds Tamil whatever order the
            // list uses.
            if (holder != null && "Tamil".contentEquals(((TextView) holder.itemView.findViewById(R.id.tvEnglish)).getText())) {
                holder.itemView.findViewById(R.id.layoutContent).performClick();
            }
        }
        picker.findViewById(R.id.tvSelectConfirm).performClick();

        // One confirm stores two values: the English name and the code "ta", under separate keys.
        assertEquals("Tamil", PreferenceUtils.getString("system_select_community_en", ""));
        assertEquals("ta", PreferenceUtils.getString("system_select_community", ""));
        assertTrue(!picker.isShowing());

        // the queue goes on: the interest picker lays out all three tags
        Dialog interests = await(InterestSelectDialog.class);
        RecyclerView tags = interests.findViewById(R.id.rvSelectList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            View row = tags.getChildAt(i);
            // Only rows with a width that end inside the list's width are collected. A tag pushed
            // past the right edge would be left out, and the three-item check would fail.
            if (row.getWidth() > 0 && row.getRight() <= tags.getWidth()) {
                shown.add(((TextView) row.findViewById(com.dordeno.vivashow.setting.R.id.tv_tag)).getText().toString());
            }
        }
        assertEquals(List.of("Romantic", "Birthday", "Diwali"), shown);
        // Child 1 is the second tag, Birthday, so its id "102" is the value expected in the stored
        // interests.
        tags.getChildAt(1).findViewById(com.dordeno.vivashow.setting.R.id.layoutContent).performClick();
        interests.findViewById(R.id.tvSelectConfirm).performClick();
        assertEquals("102", PreferenceUtils.getString(InterestSelectDialog.KEY_SELECTED_INTERESTS, ""));

        // and, the interests confirmed, to the server's update prompt
        await(UpdateDialog.class);
    }
}
