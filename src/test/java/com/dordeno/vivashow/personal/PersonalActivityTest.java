/*
 * Seeds one older made-video record, then runs a cloud composite to completion through the
 * composite manager, as the loading page would. It then opens the personal page through the
 * personal module service and checks its album. The local AppServer, MMKV and the app context are
 * set up first because the composite and the pages rely on them. The TemplateDao records are
 * shared between the seeding step, the composite and the album, so the album's count and order
 * reflect both entries. The started intent is replayed into PersonalActivity, so the page is built
 * exactly as the service launched it.
 */
package com.dordeno.vivashow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.db.entity.TemplateEntity;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.garvotia.mast.cloudcompose.CloudLoadingCompositeMgr;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;
import com.selterel.garvotia.module.service.personal.IModulePersonalService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import db.TemplateDao;

/**
 * Personal page: opened through the personal service, its album lists the user's made videos,
 * newest first; a cloud composite that finished is one of them, with its title, thumbnail and file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalActivityTest {

    @Test
    public void albumListsMadeVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        // The seeded record has make time 1000, so it is the older of the two entries; the album's
        // position 0 must therefore be the composite.
        TemplateDao records = new TemplateDao(0);
        TemplateEntity older = new TemplateEntity();
        older.setTemplateTitle("Diwali wishes");
        older.setMakeTime(1000L);
        records.insertOrUpdate(older);

        // a cloud template composed from a picked photo, as the loading page starts it
        File photo = new File(app.getCacheDir(), "pick.png");
        // Writes a real 320 × 480 PNG so the composite has an actual picture file to work from;
        // the made file checked at the end is a picture because of this.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000001");
        template.setTemplateCode("cloud_t1");
        template.setTitle("Birthday song");
        template.setShowImg("https://cover/t1.png");
        // These bundle keys carry what the loading page hands the manager: upload params, the
        // template under its class name, the gallery output holding the photo path, and the same
        // path under "ext_paths_key".
        Bundle args = new Bundle();
        args.putParcelable("upload_template_params", new UploadTemplateParams());
        args.putParcelable(VidTemplate.class.getName(), template);
        args.putParcelable(GalleryOutParams.class.getName(), new GalleryOutParams(Collections.singletonList(photo.getPath()), false, false));
        args.putStringArrayList("ext_paths_key", new ArrayList<>(Collections.singletonList(photo.getPath())));
        // restoreState runs before startCompose, so the manager already holds the template and the
        // photo paths when composing begins.
        CloudLoadingCompositeMgr.INSTANCE.restoreState(args);
        CloudLoadingCompositeMgr.INSTANCE.startCompose();
        // Polls up to 400 rounds. Each round advances the main looper by 100 ms and sleeps 50 ms,
        // until the status becomes 1, the finished value asserted next.
        for (int i = 0; i < 400 && CloudLoadingCompositeMgr.INSTANCE.getStatus() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, CloudLoadingCompositeMgr.INSTANCE.getStatus());

        // startPersonalActivity needs a launching activity. Robolectric records the intent it
        // starts rather than launching it, so the intent is read back next.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(IModulePersonalService.class).startPersonalActivity(home);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), started.getComponent().getClassName());

        // Builds the page from the recorded intent so it receives the same extras the service put
        // there.
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, started).setup().get();
        RecyclerView album = page.findViewById(R.id.rv_album);
        // Two items are expected: the seeded record plus the composite.
        assertEquals(2, album.getAdapter().getItemCount());
        TextView first = album.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_album_title);
        assertEquals("Birthday song", first.getText().toString());
        // The first record returned is taken as the composite. Its video path must name an
        // existing file, and that same path doubles as its thumbnail.
        TemplateEntity made = records.queryAll().get(0);
        // the made file (a picture here, its own thumbnail)
        assertTrue(new File(made.getVideoPath()).isFile());
        assertEquals(made.getVideoPath(), made.getThumbPath());
    }
}
