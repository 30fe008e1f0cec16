/*
 * Exercises DownloadServiceImpl's two download paths against the local AppServer: downloadFile
 * through the service looked up in ModuleServiceMgr, and downloadFileByFetch through a cast of
 * that same service. One listener records progress percentages in a list and the outcome in done,
 * and await pumps the main looper until done is set. Expected contents come from
 * FileEndpoints.bytes with the name and size requested, so files are compared byte for byte. The
 * last test only checks the MIME type MediaStoreUtils chooses from a file's extension.
 */
package com.selterel.garvotia.tool.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.google.gson.JsonObject;
import com.lorlavia.mobile.common.service.download.IDownloadListener;
import com.lorlavia.mobile.common.service.download.IDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import media2.MediaStoreUtils;
import server.AppServer;
import server.FileEndpoints;

/**
 * Downloads: a file the server holds comes down whole, through HttpCore and through
 * XYFileDownloader (with its progress as it goes); a file it does not hold fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceImplTest {

    /**
     * Holds either the saved file path or "failed <code> <message>"; null means no outcome yet,
     * which is what await polls for.
     */
    private final AtomicReference<String> done = new AtomicReference<>();
    /**
     * A copy-on-write list, so adds from whatever thread reports progress and the test's later
     * reads need no locking.
     */
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    private final IDownloadListener listener = new IDownloadListener() {
        @Override public void onDownloadProgress(String fileID, long percent) { progress.add(percent); }
        @Override public void onDownloadComplete(String fileID, String url, String filePath, long time) { done.set(filePath); }
        @Override public void onDownloadFailed(String fileID, int errorCode, String errMsg) { done.set("failed " + errorCode + " " + errMsg); }
        @Override public void onDownloadPause() {}
    };

    /**
     * Returns the server's base URL, to which the tests append /files/<name>.
     */
    private String start() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        return AppServer.start(app);
    }

    /**
     * Up to 400 rounds of 25 ms, about ten seconds, and it does not fail on timeout: a stuck
     * download surfaces as a NullPointerException when new File(done.get()) receives null.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 400 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Describes the file by size alone, e.g. {"size":262144}, and lets FileEndpoints.bytes derive
     * the content for that name.
     */
    private static byte[] expected(String name, int size) {
        JsonObject f = new JsonObject();
        f.addProperty("size", size);
        return FileEndpoints.bytes(name, f);
    }

    @Test
    public void serviceDownloadsTheFileFromTheServer() throws Exception {
        String url = start() + "/files/lottery_result.mp4";
        ModuleServiceMgr.getService(IDownloadService.class).downloadFile(url, listener);
        await();

        File file = new File(done.get());
        // The saved name is the URL's file name with "Waho_" put in front.
        assertEquals("Waho_lottery_result.mp4", file.getName());
        assertArrayEquals(expected("lottery_result.mp4", 262144), Files.readAllBytes(file.toPath()));

        // Without this reset, await would return at once with the previous download's path.
        done.set(null);
        ModuleServiceMgr.getService(IDownloadService.class).downloadFile(url.replace("lottery_result", "no_such_clip"), listener);
        await();
        // A missing file reaches the listener as error code 0 with the message "HTTP 404".
        assertEquals("failed 0 HTTP 404", done.get());
        // No partial file for the failed name is left in the directory the first download used.
        assertFalse(new File(file.getParent(), "Waho_no_such_clip.mp4").exists());
    }

    @Test
    public void fetchDownloaderSavesTheFileUnderItsName() throws Exception {
        String url = start() + "/files/sticker_pack.zip";
        // The directory ends in a slash, and the expected path is that directory plus the given
        // name "pack1.zip", not the URL's name.
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/stickers/";
        DownloadServiceImpl service = (DownloadServiceImpl) ModuleServiceMgr.getService(IDownloadService.class);
        service.downloadFileByFetch(url, "pack1.zip", dir, listener);
        await();

        assertEquals(dir + "pack1.zip", done.get());
        assertArrayEquals(expected("sticker_pack.zip", 180000), Files.readAllBytes(new File(done.get()).toPath()));
        // A first percentage below 100 shows progress arrived in steps, and the last one must be
        // exactly 100; an empty list would throw here.
        assertTrue(progress.get(0) < 100);
        assertEquals(100L, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void downloadedFilesGoToTheMediaStoreUnderTheirType() {
        // The second argument is 0 in both calls; only the MIME type is read, taken from the
        // extension: .mp4 gives video/mp4, .jpg gives image/jpeg.
        assertEquals("video/mp4", MediaStoreUtils.buildMediaValues(new File("Waho_clip.mp4"), 0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("image/jpeg", MediaStoreUtils.buildMediaValues(new File("Waho_pic.jpg"), 0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }
}
