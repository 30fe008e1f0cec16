package com.dordeno.vivashow.home.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Topic list (H5): a topic's groupCode gives its header and its templates from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicListViewModelTest {

    @Test
    public void groupCodeGivesTheTopicHeaderAndItsTemplates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        TopicListViewModel model = new TopicListViewModel();
        model.getTopicHeader("3001");
        model.reload("3001");
        for (int i = 0; i < 200 && (model.getHeaderLiveData().getValue() == null
                || model.getTemplatesLiveData().getValue() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("Diwali Special", model.getHeaderLiveData().getValue().getTitle());
        assertTrue(model.getTemplatesLiveData().getValue().getFirst());
        List<String> titles = new ArrayList<>();
        for (VidTemplate t : model.getTemplatesLiveData().getValue().getSecond()) titles.add(t.getTitle());
        assertEquals(List.of("Diwali Diyas", "Festival of Lights"), titles);
    }
}
