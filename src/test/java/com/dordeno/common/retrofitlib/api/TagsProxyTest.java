/*
 * Requests recommended tags for one model code twice against the local server, with a callback
 * that only collects results. The first call completes once the server answers with three tags,
 * the first being "birthday". The second call delivers the cached result at once and still makes a
 * second server request. That answer is unchanged, so it adds no further delivery.
 */
package com.dordeno.common.retrofitlib.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.garvotia.module.service.multivideo.VideoTagRecommendEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Recommended tags (TagsProxy): fetched from the server, cached, and an unchanged answer is not delivered twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagsProxyTest {

    @Test
    public void tagsAreFetchedThenServedFromCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        Map<String, String> request = Collections.singletonMap(TagsProxy.modelcode, "62002");
        List<VideoTagRecommendEntity> got = new ArrayList<>();
        RetrofitCallback<VideoTagRecommendEntity> callback = new RetrofitCallback<VideoTagRecommendEntity>() {
            @Override public void onSuccess(VideoTagRecommendEntity result) { got.add(result); }
        };

        TagsProxy.getRecommendTags(request, callback);
        idleUntil(200, () -> got.size() == 1);
        assertEquals("birthday", got.get(0).tags.get(0).getName());
        assertEquals(3, got.get(0).tags.size());

        TagsProxy.getRecommendTags(request, callback);
        // Checked without idling: the second result arrives synchronously, from the cache.
        assertEquals(2, got.size());
        // Waits until the server has seen the refresh request that the second call sent.
        idleUntil(200, () -> AppServer.get().calls("/api/rest/support/recommendtags").size() == 2);
        // A supplier that is never done runs all 20 rounds (about 0.5 s), giving the refresh
        // answer time to be delivered if it would be.
        idleUntil(20, () -> false);
        // Still 2: the unchanged answer was not delivered again.
        assertEquals(2, got.size());
    }

    /**
     * Idles the main looper and sleeps real time each round, because the network work runs on
     * other threads. When the rounds run out it returns silently, and the following assertion
     * reports the failure.
     */
    private static void idleUntil(int times, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < times && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
