/*
 * Drives the search page end to end against the local AppServer using one activity and one search
 * field for three searches. The remote config is fetched first, in the same way the splash fetches
 * it, because the recommend group shown for an empty result comes from it. Each search sets the
 * text and dispatches Enter. The test then polls, idling the main looper and rescanning every
 * attached fragment's adapter until results appear. The view pager is switched before a search so
 * that the fragment on that page receives the results. Between searches, the kept history is read
 * back from preferences under the activity's own keys.
 */
package com.dordeno.vivashow.search.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dordeno.vivashow.search.R;
import com.dordeno.vivashow.search.adapter.SearchCreatorAdapter;
import com.dordeno.vivashow.search.adapter.SearchTemplateAdapter;
import com.dordeno.vivashow.search.bean.SearchHistoryBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.template.net.SearchTemplateCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.util.PreferenceUtils;
import com.dordeno.common.retrofitlib.api.appconfig.AppProxy;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/**
 * Search: a keyword typed and entered shows the server's templates that match it, is kept in the
 * history, and the creators tab finds creators by name; a keyword that matches nothing shows the
 * remote config's recommend group as "You may like".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    @Test
    public void keywordShowsMatchingTemplates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // the remote config, as the splash requests it
        AtomicReference<Object> config = new AtomicReference<>();
        // Only onSuccess is overridden, so the config reference stays null unless the request
        // succeeds.
        AppProxy.INSTANCE.requestAppConfig(new RetrofitCallback<Map<String, Object>>() {
            @Override public void onSuccess(Map<String, Object> data) { config.set(data); }
        }, 0);
        // The success callback runs on the main looper, so each of up to 200 rounds idles it and
        // sleeps 25 ms. The activity is built only after this wait, once the config has been
        // stored.
        for (int i = 0; i < 200 && config.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("diwali");
        // A single Enter key-down event on the field starts the search, in the way the keyboard's
        // Enter key would.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        List<String> titles = new ArrayList<>();
        // Results arrive asynchronously, so each round rescans all fragments and collects titles
        // from every FragmentSearchTemplate that has a view. The loop stops once any title is
        // found.
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSearchTemplate && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                    for (VidTemplate t : ((SearchTemplateAdapter) list.getAdapter()).getTemplates()) titles.add(t.getTitle());
                }
            }
        }
        // "Diwali Diyas" by its title, "Festival of Lights" by its tag and intro; most liked first.
        assertEquals(List.of("Diwali Diyas", "Festival of Lights"), titles);
        // After a search, the result layout must be visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.layout_search_result).getVisibility());
        // The history is stored as a SearchHistoryBean in preferences. After one search it holds
        // exactly one entry, the typed keyword.
        SearchHistoryBean history = PreferenceUtils.getObject(SearchActivity.HISTORY_KEY,
                SearchActivity.HISTORY_FILE_KEY, SearchHistoryBean.class);
        assertEquals(List.of("diwali"), history.getList());

        // The creators tab searches creators by name.
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // With the pager now on index 1, the creators fragment handles this search.
        field.setText("vikram");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        List<String> creators = new ArrayList<>();
        // Same polling as above, but reads creator names from the creator adapter's snapshot.
        for (int i = 0; i < 200 && creators.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSearchCreator && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                    for (SearchTemplateCreator c : ((SearchCreatorAdapter) list.getAdapter()).snapshot()) creators.add(c.getCreatorName());
                }
            }
        }
        assertEquals(List.of("Vikram Studio"), creators);

        // nothing matches: "You may like" shows the recommend group ("For You", most liked first)
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        // "qqq" matches nothing, so the template tab falls back to the recommend group.
        field.setText("qqq");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        List<String> liked = new ArrayList<>();
        for (int i = 0; i < 200 && liked.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Titles are collected only once recommend_title is visible, so an empty result
                // list shown before the fallback is not mistaken for the fallback.
                if (f instanceof FragmentSearchTemplate && f.getView() != null
                        && f.getView().findViewById(R.id.recommend_title).getVisibility() == android.view.View.VISIBLE) {
                    RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                    for (VidTemplate t : ((SearchTemplateAdapter) list.getAdapter()).getTemplates()) liked.add(t.getTitle());
                }
            }
        }
        // All six titles of the recommend group, in the order asserted.
        assertEquals(List.of("Diwali Diyas", "Tum Hi Ho", "Happy Birthday Star", "Yaari Forever", "Love Letter", "Broken Dil"), liked);
    }
}
