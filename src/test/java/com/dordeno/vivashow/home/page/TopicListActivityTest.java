/*
 * Opens the topic page through the router with group code 3001 in the bundle and builds the
 * started intent into TopicListActivity. It then polls until both the header title and the
 * template rows have arrived. Only adapter items of type TYPE_TEMPLATE are collected, so other
 * rows the adapter holds are skipped.
 */
package com.dordeno.vivashow.home.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.adapter.TemplateAdapter;
import com.dordeno.vivashow.utils.CreatorNavigator;
import app.feed.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Topic list: the route "home/TopicListActivity" with a groupCode shows the topic's header and its templates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicListActivityTest {

    @Test
    public void groupCodeShowsTheTopicAndItsTemplates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        Bundle args = new Bundle();
        args.putString(TopicListActivity.GROUP_CODE_KEY, "3001");
        // Navigates from the application context rather than an activity; the intent is then read
        // back from the shadow application.
        CreatorNavigator.navigate(app, "http://home/TopicListActivity", args, -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.tv_title);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        List<String> titles = new ArrayList<>();
        // Waits for both a non-empty title and at least one template, up to 200 rounds of a looper
        // idle plus a 25 ms real sleep for work on other threads.
        for (int i = 0; i < 200 && (titles.isEmpty() || title.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            // Cleared each round so items seen in an earlier round aren't counted twice.
            titles.clear();
            for (TemplateModel m : ((TemplateAdapter) list.getAdapter()).getData()) {
                if (m.getViewType() == TemplateAdapter.TYPE_TEMPLATE) titles.add(m.getTemplate().getTitle());
            }
        }
        assertEquals("Diwali Special", title.getText().toString());
        // The list is compared in order, so the group's two templates must appear exactly in this
        // sequence.
        assertEquals(List.of("Diwali Diyas", "Festival of Lights"), titles);
    }
}
