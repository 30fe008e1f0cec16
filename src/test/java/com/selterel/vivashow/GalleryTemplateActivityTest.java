package com.selterel.vivashow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brareza.status.video.edit.R;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Gallery: the device's photos are listed, the number the template asks for is picked and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryTemplateActivityTest {
    public static final String[] PHOTOS = new String[3];

    /** The device's media store, holding the three photos of the test. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < PHOTOS.length; i++) cursor.addRow(new Object[]{i + 1, PHOTOS[i]});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void templatePicturesArePickedAndReturned() throws Exception {
        devicePhotos();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(IGalleryService.class).openGalleryForTemplateResult(host, null, null, 2,
                IGalleryService.TemplateType.CloudText, new VidTemplate(), 0, "c1", "cat", "preview_page", 0, null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();

        GalleryTemplateActivity gallery = Robolectric.buildActivity(GalleryTemplateActivity.class, started.intent).setup().get();
        RecyclerView grid = listedGrid(gallery);
        grid.getChildAt(0).performClick();
        assertFalse(gallery.findViewById(R.id.btn_gallery_next).isEnabled());
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(2).performClick();
        gallery.findViewById(R.id.btn_gallery_next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        GalleryOutParams picked = shadowOf(gallery).getResultIntent().getParcelableExtra("gallery_params");
        assertEquals(Arrays.asList(PHOTOS[0], PHOTOS[2]), picked.files);
    }

    /** Gallery Next (M7): a cloud template opened from its preview, one real photo picked, Next goes through the cloud dialog to the cloud edit page. */
    @Test
    public void cloudTemplateNextGoesThroughTheCloudDialog() throws Exception {
        devicePhotos();
        server.AppServer.start(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VidTemplate template = new VidTemplate();
        template.setTtid("0x0100000000000002");
        ModuleServiceMgr.getService(IGalleryService.class).openGalleryForTemplate(host, null, null, null, 1,
                IGalleryService.TemplateType.Cloud, template, 0, "c1", "cat", "preview_page", 0, null, "home", false, null);

        GalleryTemplateActivity gallery = Robolectric.buildActivity(GalleryTemplateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = listedGrid(gallery);
        grid.getChildAt(1).performClick();
        gallery.findViewById(R.id.btn_gallery_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the cloud dialog uploads the photo, makes the template and hands over to the cloud edit page
        android.content.Intent edit = null;
        for (int i = 0; i < 800 && edit == null; i++) {
            edit = shadowOf(gallery).getNextStartedActivity();
            if (edit == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
        assertEquals(com.garvotia.mast.cloudedit.CloudEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("0x0100000000000002", ((VidTemplate) edit.getParcelableExtra(VidTemplate.class.getName())).getTtid());
    }

    /** Three photos on the device, listed by its media store. */
    public static void devicePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        for (int i = 0; i < PHOTOS.length; i++) {
            File f = new File(app.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            PHOTOS[i] = f.getPath();
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The gallery's photo grid once it lists the three photos, laid out on a phone screen. */
    public static RecyclerView listedGrid(GalleryTemplateActivity gallery) throws InterruptedException {
        RecyclerView grid = (RecyclerView) gallery.getGalleryFragment().getView();
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }
}
