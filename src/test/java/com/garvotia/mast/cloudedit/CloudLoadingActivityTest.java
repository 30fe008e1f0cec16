/*
 * Follows a background cloud composite from the loading page to the editor. The test object
 * registers on the default EventBus, so onResult collects each ValmeVikResultEvent.
 * CloudLoadingActivity is then built with the template, gallery output, upload parameters and
 * picked path as extras. Clicking process later must finish the page at once, while the
 * CloudLoadingCompositeMgr singleton carries on. The test waits on that singleton's status, then
 * checks the server call, the last event, and the editor intent that openEditor starts from a
 * separate host activity.
 */
package com.garvotia.mast.cloudedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.eventbus.ValmeVikResultEvent;
import com.garvotia.mast.R;
import com.garvotia.mast.cloudcompose.CloudLoadingCompositeMgr;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Background cloud composite: the loading page starts the backend's make of the picked photo, "process
 * later" leaves it to the home tip, whose result event says it succeeded; the tip then opens the made
 * file in the cloud edit page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudLoadingActivityTest {

    /**
     * onResult fills this list in arrival order, so its last entry is the newest result.
     */
    private final List<ValmeVikResultEvent> results = new ArrayList<>();

    /**
     * With ThreadMode.MAIN, events posted from other threads are queued to the main looper and
     * reach the list only while the test idles it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResult(ValmeVikResultEvent event) {
        results.add(event);
    }

    @Test
    public void processLaterEndsInHomeTipResultAndEditPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        File photo = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // This photo is a PNG, 320 by 480 at quality 100; the editor's file is later compared
            // with it byte for byte.
            Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000001");
        template.setTemplateCode("cloud_t1");
        template.setTitle("Cloud");
        template.setShowImg("https://cover/t1.png");
        Bundle args = new Bundle();
        args.putParcelable("upload_template_params", new UploadTemplateParams());
        // The template and gallery output are keyed by their class names, and the parameters and
        // paths by fixed keys.
        args.putParcelable(VidTemplate.class.getName(), template);
        args.putParcelable(GalleryOutParams.class.getName(), new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false));
        args.putStringArrayList("ext_paths_key", new ArrayList<>(Collections.singletonList(photo.getPath())));
        // Registering before the page is built means no event from the start of the composite is
        // missed.
        EventBus.getDefault().register(this);

        CloudLoadingActivity page = Robolectric.buildActivity(CloudLoadingActivity.class,
                new Intent(app, CloudLoadingActivity.class).putExtras(args)).setup().get();
        page.findViewById(R.id.tv_process_later).performClick();
        // isFinishing is already true right after the click, before any idling, so the page leaves
        // without waiting for the composite.
        assertTrue(page.isFinishing());

        // The loop ends when the manager's status reaches 1. Each round gives 100 ms of looper
        // time and 50 ms of real sleep, for up to 600 rounds, which is about 30 seconds of sleep.
        for (int i = 0; i < 600 && CloudLoadingCompositeMgr.INSTANCE.getStatus() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A last idle delivers any event still queued for the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CloudLoadingCompositeMgr.INSTANCE.getStatus());
        assertEquals("cloud_t1", server.AppServer.get().calls("/api/rest/cfc/file/make").get(0).param("templateCode"));
        // If no event arrived, size() - 1 is -1 and get throws an index error.
        ValmeVikResultEvent last = results.get(results.size() - 1);
        assertEquals(1, last.getResultState());
        assertEquals("https://cover/t1.png", last.getTemplateImgUrl());

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // openEditor runs on the singleton with a new host, and the intent it starts is read from
        // the application's shadow.
        CloudLoadingCompositeMgr.INSTANCE.openEditor(home);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudEditActivity.class.getName(), edit.getComponent().getClassName());
        UploadTemplateParams made = edit.getParcelableExtra("upload_template_params");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(made.getVideoPath()).toPath()));
        EventBus.getDefault().unregister(this);
    }
}
