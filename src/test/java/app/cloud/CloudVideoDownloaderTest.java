/*
 * Drives the cloud composite flow against the server that AppServer.start brings up. A make
 * request on one input picture yields a businessId, queryResult is polled with that id, and
 * CloudVideoDownloader.queryAndDownload fetches the result into files whose paths come back in a
 * map. The map is keyed by KEY_VIDEO_PATH and KEY_COVER_PATH, or by "result" when the query fails.
 * Each test sets AppContextHolder's context before anything under test runs.
 */
package app.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.mobile.platform.valmevik.model.SimpleValmeVikMakeRequest;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;
import valmevik.ValmeVikClient;

/** Cloud composite: a job is made from an uploaded picture, polled until done, and its result downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudVideoDownloaderTest {

    @Test
    public void compositeIsMadePolledAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // start returns the base URL that the app's requests use. The input picture is served
        // under that base, so the test can later fetch the same bytes itself.
        String base = AppServer.start(app);
        String input = base + "/media/90x160/3366cc/face.png";

        SimpleValmeVikMakeRequest request = new SimpleValmeVikMakeRequest();
        SimpleValmeVikMakeRequest.DataList data = new SimpleValmeVikMakeRequest.DataList();
        data.setUrl(input);
        request.setDatas(Collections.singletonList(data));
        // blockingFirst waits for the first emission, so the make call has answered before polling
        // starts.
        ValmeVikMakeResponse made = ValmeVikClient.makeSimpleAsync(request).blockingFirst();
        assertTrue(made.success);
        String businessId = made.data.businessId;

        // Polling repeats while the code stays 10902002 and stops after 10 polls at most. The
        // asserts then require a final 200 and more than one poll, so a 200 on the first poll also
        // fails the test.
        int polls = 0;
        ValmeVikQueryResponse answer;
        do {
            answer = ValmeVikClient.queryResult(businessId, false).blockingFirst();
            polls++;
        } while (answer.code == 10902002 && polls < 10);
        assertEquals(200, answer.code);
        assertTrue(polls > 1);

        // queryAndDownload answers through a callback. Completing a future with its map lets get
        // wait up to 20 seconds, and a timeout fails the test.
        CompletableFuture<Map<String, String>> result = new CompletableFuture<>();
        CloudVideoDownloader.queryAndDownload(businessId, result::complete);
        Map<String, String> paths = result.get(20, TimeUnit.SECONDS);
        File video = new File(paths.get(CloudVideoDownloader.KEY_VIDEO_PATH));
        // The downloaded video must equal, byte for byte, what the input URL serves when it is
        // fetched directly here.
        byte[] expected = new OkHttpClient().newCall(new Request.Builder().url(input).build()).execute().body().bytes();
        assertArrayEquals(expected, Files.readAllBytes(video.toPath()));
        assertTrue(new File(paths.get(CloudVideoDownloader.KEY_COVER_PATH)).isFile());
    }

    @Test
    public void aQueryWithoutResultReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        CompletableFuture<Map<String, String>> result = new CompletableFuture<>();
        // An unknown businessId must still reach the callback, with "result" set to "fail" rather
        // than ending in a timeout.
        CloudVideoDownloader.queryAndDownload("no-such-job", result::complete);
        assertEquals("fail", result.get(20, TimeUnit.SECONDS).get("result"));
    }

    @Test
    public void aVideoNameWithoutExtensionStillReachesTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        CompletableFuture<Map<String, String>> result = new CompletableFuture<>();
        // The URL's last segment, clip, has no extension. getNow reads the future without waiting,
        // so the callback must have run before downloadVideoWithCover returned, or get on null
        // throws. The cover path must be empty.
        CloudVideoDownloader.downloadVideoWithCover(AppServer.start(app) + "/files/clip", null, true, result::complete);
        assertEquals("", result.getNow(null).get(CloudVideoDownloader.KEY_COVER_PATH));
    }
}
