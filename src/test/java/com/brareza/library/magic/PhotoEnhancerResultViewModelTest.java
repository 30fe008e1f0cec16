package com.brareza.library.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Photo enhancer (T2): a picked photo is made in the cloud (the backend replacement), then saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoEnhancerResultViewModelTest {

    @Test
    public void pickedPhotoIsEnhancedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        File photo = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);

        PhotoEnhancerResultViewModel viewModel = new PhotoEnhancerResultViewModel();
        viewModel.enhanceImage(photo.getPath());
        waitFor(() -> viewModel.getResult().getValue() != null);

        Pair<Boolean, String> result = viewModel.getResult().getValue();
        assertTrue(result.getFirst());
        BufferedImage made = ImageIO.read(new File(result.getSecond()));
        assertEquals(80, made.getWidth());
        assertEquals(60, made.getHeight());
        assertEquals(100, (int) viewModel.getProgress().getValue());
        assertEquals("0x4046100000167003",
                AppServer.get().calls("/api/rest/cfc/simple/make/sync").get(0).param("templateCode"));

        viewModel.startExport();
        waitFor(() -> viewModel.getVideoPath().getValue() != null);
        File saved = new File(viewModel.getVideoPath().getValue());
        assertEquals(new File(result.getSecond()).length(), saved.length());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
