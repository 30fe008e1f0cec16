package com.selterel.vivashow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brareza.status.video.edit.AppHostRunner;
import com.brareza.status.video.edit.AppStart;
import com.brareza.status.video.edit.R;
import com.dordeno.vivashow.base.PermissionConstants;
import com.dordeno.vivashow.config.AdSettings;
import com.dordeno.vivashow.home.page.FragmentTemplateList;
import com.dordeno.vivashow.home.page.FragmentTemplateListTest;
import com.dordeno.vivashow.home.page.MainActivity;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelActivity;
import com.selterel.garvotia.module.tool.editor.misc.ui.MultiFaceEffectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Gallery: the device's photos are listed, the number the template asks for is picked and handed back; for a
 * mast template, Next checks the picked photo's faces. (AppHostRunner for the test run from the app's start.)
 */
@RunWith(AppHostRunner.class)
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

    /** The vvc editor's photo replace (as its photo panel opens it) takes fewer photos than the editor holds. */
    @Test
    public void editorReplaceTakesFewerPhotos() throws Exception {
        devicePhotos();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(IGalleryService.class).openVvcGalleryForResult(host,
                new GalleryOutParams(Arrays.asList(PHOTOS[0], PHOTOS[1]), true, false), null, 2, new VidTemplate(),
                "c1", "cat", "edit_page", 0, 1001, "home", false, null);
        GalleryForVvcActivity gallery = Robolectric.buildActivity(GalleryForVvcActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        listedGrid(gallery).getChildAt(2).performClick();
        gallery.findViewById(R.id.btn_gallery_next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList(PHOTOS[2]), shadowOf(gallery).getResultIntent().getStringArrayListExtra("medias"));
    }

    /** Gallery Next: a cloud template opened from its preview, one real photo picked, Next goes through the cloud dialog to the cloud edit page. */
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

    /**
     * Gallery Next for a mast template, as a new user from the app's start (the loading page on): home's
     * AI Studio "Face Frame" → wheel → Use → a file that is no picture → Next shows the no-face dialog, whose
     * Reselect clears the pick; a photo → Next opens the multi-face page with it. Drawn as the start command
     * runs (NATIVE), which also gives it its own sandbox: the app's singletons stay out of the other tests.
     */
    @Test
    @Config(application = com.brareza.status.video.edit.App.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newUserMastPickGoesThroughTheFaceCheck() throws Exception {
        devicePhotos();
        Files.write(Paths.get(PHOTOS[1]), new byte[] {1, 2, 3});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        AppStart.StartDriver driver = new AppStart.StartDriver();
        driver.launch();
        MainActivity main = (MainActivity) driver.agreeToHome();
        assertTrue(AdSettings.INSTANCE.isEditorLoadingPageShow());
        ((ViewPager2) main.findViewById(R.id.vp_template)).setCurrentItem(3, false); // the AI Studio tab
        FragmentTemplateList list = null;
        int face = -1;
        for (int i = 0; i < 400 && face < 0; i++) {
            driver.runFor(Duration.ofMillis(25));
            list = FragmentTemplateListTest.shownList(main.getSupportFragmentManager());
            for (int p = 0; list != null && p < list.getTemplateAdapter().getData().size(); p++) {
                VidTemplate t = list.getTemplateAdapter().getData().get(p).getTemplate();
                if (t != null && "0x0500000000000501".equals(t.getTtid())) face = p;
            }
        }
        list.onItemClick(face);
        TemplateWheelActivity wheel = (TemplateWheelActivity) driver.runFor(Duration.ZERO);
        FragmentTemplateListTest.page(wheel, ((ViewPager2) wheel.findViewById(R.id.view_pager)).getCurrentItem())
                .findViewById(R.id.btn_ok).performClick();
        Activity opened = null;
        for (int i = 0; i < 40 && !(opened instanceof GalleryTemplateActivity); i++) opened = driver.runFor(Duration.ofMillis(100));
        GalleryTemplateActivity gallery = (GalleryTemplateActivity) opened;
        assertEquals(IGalleryService.TemplateType.Mast, gallery.getIntent().getSerializableExtra(GalleryTemplateActivity.EXTRA_TEMPLATE_TYPE));
        RecyclerView grid = listedGrid(gallery);

        // The file that is no picture: Next shows the no-face dialog, and its Reselect clears the pick.
        grid.getChildAt(1).performClick();
        gallery.findViewById(R.id.btn_gallery_next).performClick();
        GalleryFaceDialog noFace = null;
        for (int i = 0; i < 40 && noFace == null; i++) {
            assertNull("no page opens for it", driver.runFor(Duration.ofMillis(100)));
            noFace = (GalleryFaceDialog) gallery.getSupportFragmentManager().findFragmentByTag("GalleryNoFace");
        }
        AlertDialog dialog = (AlertDialog) noFace.requireDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.getGalleryFragment().getSelectedPhotos().isEmpty());

        // A photo: Next opens the multi-face page with it.
        grid.getChildAt(0).performClick();
        gallery.findViewById(R.id.btn_gallery_next).performClick();
        Activity next = null;
        for (int i = 0; i < 40 && next == null; i++) next = driver.runFor(Duration.ofMillis(100));
        assertTrue(next instanceof MultiFaceEffectActivity);
        assertEquals(PHOTOS[0], next.getIntent().getStringExtra(MultiFaceEffectActivity.EXTRA_IMG_PATH));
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
