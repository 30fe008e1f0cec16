/*
 * Uploads a small JPEG through the AiFaceHandle singleton against the local app server, then
 * fetches it back. The suspend uploadFile is called from Java through BuildersKt.runBlocking, and
 * each progress value is added to a list by the callback. The test checks the returned
 * CosXmlResult's HTTP code and that the last progress value is 100. It also checks that an OkHttp
 * GET of getUploadedUrl returns the photo's exact bytes.
 */
package com.garvotia.mast.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** AI-face photo upload: the photo goes to cloud storage and can be fetched from the URL the upload names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiFaceHandleTest {

    @Test
    public void photoIsUploadedAndServedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        File photo = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AiFaceHandle handle = AiFaceHandle.Companion.getInstance();
        List<Integer> progress = new ArrayList<>();
        // From Java, uploadFile takes a continuation as its last argument; runBlocking supplies it
        // through the lambda and blocks until the upload's result is returned.
        CosXmlResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> handle.uploadFile(photo.getPath(), progress::add, continuation));

        assertEquals(200, result.httpCode);
        // Only the final progress value is fixed at 100; earlier values are not checked.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        String url = handle.getUploadedUrl();
        // The URL is passed as the failure message, so a failing check shows it.
        assertTrue(url, url.contains("face.jpg"));
        // Try-with-resources closes the response and its body once the bytes are read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), response.body().bytes());
        }
    }
}
