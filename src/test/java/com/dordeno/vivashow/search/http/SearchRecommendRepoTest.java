package com.dordeno.vivashow.search.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dordeno.vivashow.search.bean.RecommendRequestBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Search (H6): a keyword gives the server's templates that match it in title, intro, tags or creator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchRecommendRepoTest {

    @Test
    public void keywordReturnsMatchingTemplates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        SearchRecommendRepo repo = new SearchRecommendRepo();
        @SuppressWarnings("unchecked")
        List<VidTemplate> found = (List<VidTemplate>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repo.searchTemplateRecommend("diwali", new RecommendRequestBean(),
                        (kotlin.coroutines.Continuation) continuation));

        List<String> titles = new ArrayList<>();
        for (VidTemplate t : found) titles.add(t.getTitle());
        // "Diwali Diyas" by its title, "Festival of Lights" by its tag and intro; most liked first.
        assertEquals(List.of("Diwali Diyas", "Festival of Lights"), titles);
        assertEquals("0x0500000000000305", found.get(0).getTtid());
    }
}
