/*
 * Follows the tool box from VidBoxService.startVidBox(false) to MastBoxService and then to
 * ToolBoxActivity. Robolectric only records each hop, so the test takes each recorded intent and
 * builds the service or activity from it by hand.
 */
package com.selterel.vidbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selterel.vidbox.page.ToolBoxActivity;
import com.selterel.vidbox.service.MastBoxService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Debug tool box: the VidBox service starts the box service, which opens the tool box with its plugins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VidBoxServiceTest {

    @Test
    public void toolBoxOpensWithItsPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);

        new VidBoxService().startVidBox(false);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MastBoxService.class.getName(), service.getComponent().getClassName());
        // create and then startCommand with flags 0 and start id 1 runs the service's start logic,
        // which records the ToolBoxActivity intent taken below.
        Robolectric.buildService(MastBoxService.class, service).create().startCommand(0, 1);

        Intent page = shadowOf(app).getNextStartedActivity();
        ToolBoxActivity box = Robolectric.buildActivity(ToolBoxActivity.class, page).setup().get();
        RecyclerView plugins = box.findViewById(R.id.vidbox_recyclerview);
        // The plugin list's adapter must hold 13 entries once the tool box is set up.
        assertEquals(13, plugins.getAdapter().getItemCount());
    }
}
