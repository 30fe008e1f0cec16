/*
 * Uploads a generated file with MidFileUpload and checks that the remoteUrl in the success result
 * serves the same bytes. The listener's answer is awaited on a latch for up to 20 seconds and
 * handed over through an AtomicReference. Both success and failure count the latch down, so a
 * failure ends the wait at once.
 */
package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Uploads: a file goes to cloud storage and comes back from the URL the upload reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidFileUploadTest {

    @Test
    public void uploadedFileIsServedAtItsRemoteUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        File video = new File(app.getCacheDir(), "feedback_clip.mp4");
        byte[] bytes = new byte[70000];
        // The bytes follow a repeating pattern of i * 31 cut to a byte (i = 9 gives 279, stored as
        // 23), so a shifted or truncated download fails the comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(video.toPath(), bytes);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        MidFileUpload upload = new MidFileUpload();
        upload.setListener(new UploadListener() {
            @Override public void onProgress(Object tag, int percent) {}
            @Override public void onSuccess(Object tag, Object r) { result.set(r); done.countDown(); }
            @Override public void onFailure(Object tag, Object error, String key) { result.set("failed " + error); done.countDown(); }
        });

        upload.upload(video.getPath(), 1);
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // On failure result holds a String, so this cast throws and fails the test.
        String url = ((JSONObject) result.get()).getString("remoteUrl");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
