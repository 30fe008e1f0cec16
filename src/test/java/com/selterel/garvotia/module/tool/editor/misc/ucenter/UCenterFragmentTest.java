/*
 * Opens the creator page through CreatorNavigator with the local AppServer running and builds the
 * started SimpleFragmentActivity from the consumed intent. It then checks the intro text, the
 * platform row and the template grid once the server's data has arrived.
 */
package com.selterel.garvotia.module.tool.editor.misc.ucenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.base.SimpleFragmentActivity;
import com.dordeno.vivashow.utils.CreatorNavigator;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Creator page (H6, route "tool/UCenterFragment"): a creator found by search shows the server's profile and the creator's templates, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCenterFragmentTest {

    @Test
    public void creatorPageShowsProfileAndTemplates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        // Only queues the start; the next line consumes the intent and builds the activity from
        // it.
        CreatorNavigator.openCreatorPage(app, "c-002", "Vikram Studio", "", "", "search");
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();

        TextView intro = activity.findViewById(R.id.tv_intro);
        RecyclerView grid = activity.findViewById(R.id.recycler_templates);
        // Polls up to 200 rounds of idle plus a 25 ms sleep, until the grid has items and the
        // intro has text. idle runs only tasks already due, and the loop ends quietly on timeout.
        for (int i = 0; i < 200 && (grid.getAdapter().getItemCount() == 0 || intro.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("Festival edits", intro.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_platform).getVisibility());
        List<String> titles = new ArrayList<>();
        // Titles are read in adapter order, so the exact list comparison checks order as well as
        // content.
        for (VidTemplate t : ((UCenterTemplateAdapter) grid.getAdapter()).getData()) titles.add(t.getTitle());
        assertEquals(List.of("Neon Face", "Festival of Lights", "Happy Birthday Star", "Diwali Diyas"), titles);
    }
}
