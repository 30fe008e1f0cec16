package com.dordeno.vivashow.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceUtils;

/** Community pick (H11): with no community chosen, home's popup queue opens the picker first and keeps the pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunitySelectDialogTest {

    @Test
    public void firstHomeAsksForTheCommunity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);

        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CommunitySelectDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof CommunitySelectDialog && picker.isShowing());

        RecyclerView list = picker.findViewById(R.id.rvSelectList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && "Tamil".contentEquals(((TextView) holder.itemView.findViewById(R.id.tvEnglish)).getText())) {
                holder.itemView.findViewById(R.id.layoutContent).performClick();
            }
        }
        picker.findViewById(R.id.tvSelectConfirm).performClick();

        assertEquals("Tamil", PreferenceUtils.getString("system_select_community_en", ""));
        assertEquals("ta", PreferenceUtils.getString("system_select_community", ""));
        assertTrue(!picker.isShowing());
    }
}
