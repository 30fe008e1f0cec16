package com.garvotia.mast.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.common.retrofitlib.api.appconfig.AppProxy;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.garvotia.mast.cloudedit.CloudEditActivity;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.selterel.vivashow.GalleryForVvcActivity;
import com.selterel.vivashow.GalleryTemplateActivity;
import com.selterel.vivashow.GalleryTemplateActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Editor loading page: a cloud template picked in the gallery is compressed, uploaded and made
 * in the cloud while the page's progress runs, and the page hands over to the cloud edit page; each other
 * branch goes on to its next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorLoadingSpeedQueueActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As the app's start: the backend, and the ad configuration fetched from it before any page. */
    @Before
    public void fetchAdConfig() throws Exception {
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> AppProxy.INSTANCE.queryConfig(null, 5, c));
    }

    @Test
    public void cloudTemplateIsMadeAndOpensCloudEdit() throws Exception {
        File photo = photo("pick.jpg", 300);
        VidTemplate cloud = template("0x0100000000000002", "Cloud", "6");
        cloud.setTemplateCode("cloud_t2");
        EditorLoadingSpeedQueueActivity page = open(cloud,
                new ArrayList<>(Collections.singletonList(photo.getPath())), photo);
        assertEquals(LoadingState.LOADING_ALWAYS, page.getLoadingState());

        Intent edit = handedOver(page, CloudEditActivity.class.getName(), 800);
        VidTemplate handed = edit.getParcelableExtra(VidTemplate.class.getName());
        assertEquals("0x0100000000000002", handed.getTtid());
        // The photo is uploaded under its cache name with one dot, and the made result is a picture.
        java.util.List<server.Call> uploads = server.AppServer.get().calls("/api/rest/oss/requestUpload");
        String key = uploads.get(uploads.size() - 1).param("fileName");
        assertTrue(key, key.endsWith(".jpg") && key.indexOf('.') == key.lastIndexOf('.'));
        com.lorlavia.mobile.tools.service.upload.UploadTemplateParams made = edit.getParcelableExtra("upload_template_params");
        assertEquals("image/jpeg", java.net.URLConnection.guessContentTypeFromStream(
                new java.io.ByteArrayInputStream(Files.readAllBytes(new File(made.getVideoPath()).toPath()))));
    }

    /**
     * AI face: the picked face photo is uploaded to storage, then the result page opens on it and
     * shows the face the backend made from the upload.
     */
    @Test
    public void aiFaceTemplateUploadsThePhotoAndOpensTheResultPage() throws Exception {
        VidTemplate face = template("0x0100000000000013", "Face", "13");
        face.setTemplateCode("face_t13");
        face.setTemplateRule("{}");
        face.setDuration("3000");
        EditorLoadingSpeedQueueActivity page = open(face, null, photo("face.jpg", 200));

        Intent result = handedOver(page, UltimateActivity.class.getName(), 400);
        com.lorlavia.mobile.tools.service.upload.UploadTemplateParams params =
                (com.lorlavia.mobile.tools.service.upload.UploadTemplateParams) result.getExtras().get("upload_template_params");
        assertTrue(params.cloudPath.startsWith("http"));
        UltimateActivity ultimate = Robolectric.buildActivity(UltimateActivity.class, result).setup().get();
        for (int i = 0; i < 300 && ultimate.findViewById(com.garvotia.mast.R.id.iv_pic).getVisibility() != android.view.View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertEquals(android.view.View.VISIBLE, ultimate.findViewById(com.garvotia.mast.R.id.iv_pic).getVisibility());
        try (okhttp3.Response uploaded = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(params.cloudPath).build()).execute()) {
            assertArrayEquals(uploaded.body().bytes(), Files.readAllBytes(new File(ultimate.getViewModel().mainVideoPath).toPath()));
        }
    }

    /** AI face, a picked photo that cannot be read (a large broken file): the upload fails with a message and the page leaves. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aiFaceUploadOfAnUnreadablePhotoFails() throws Exception {
        File photo = new File(app.getCacheDir(), "broken.jpg");
        Files.write(photo.toPath(), new byte[2 * 1024 * 1024]);
        EditorLoadingSpeedQueueActivity page = open(template("0x0100000000000013", "Face", "13"), null, photo);
        for (int i = 0; i < 400 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals("picture upload failed", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /** Mast: with the photo already picked, the page goes on to the editor's multi-face step. */
    @Test
    public void mastTemplateGoesOnToTheMultiFaceStep() throws Exception {
        EditorLoadingSpeedQueueActivity page = open(template("0x0100000000000005", "Mast", "5"), null, photo("mast.jpg", 200));

        handedOver(page, "com.selterel.garvotia.module.tool.editor.misc.ui.MultiFaceEffectActivity", 600);
    }

    /** Local engine (a beats template): the engine makes the project from the photo, then the template editor opens. */
    @Test
    public void beatsTemplateIsMadeByTheEngineAndOpensTheEditor() throws Exception {
        EditorLoadingSpeedQueueActivity page = open(template("0x0500000000000002", "Beats", "2"), null, photo("beats.jpg", 200));

        handedOver(page, "com.selterel.garvotia.module.tool.editor.misc.ui.EditorActivity", 600);
    }

    /** VVC: the make's progress runs to ready, then the page hands the picked clips to the VVC editor. */
    @Test
    public void vvcTemplateHandsItsClipsToTheVvcEditor() throws Exception {
        File photo = photo("clip.jpg", 200);
        EditorLoadingSpeedQueueActivity page = open(template("0x0600000000000102", "Vvc", "4"), null, photo);

        Intent editor = handedOver(page, "com.selterel.garvotia.module.tool.editor.misc.ui.VVCEditorActivity", 400);
        assertEquals(Collections.singletonList(photo.getPath()), editor.getStringArrayListExtra("medias"));
    }

    /** Local AI template (a cloud template preprocessed on the device): composed locally, it opens the local mast editor. */
    @Test
    public void preprocessedTemplateIsComposedLocallyAndOpensTheLocalEditor() throws Exception {
        File photo = photo("local.jpg", 200);
        // The composite SDK is initialised at the app's start, with the engine.
        com.dordeno.mobile.engine.composite.CompositeSdkClient.init(app);
        VidTemplate local = template("0x0100000000000007", "Local", "6");
        local.setCloudPreProcess(1);
        local.setTemplateRule("{\"compositeConfig\":{}}");
        EditorLoadingSpeedQueueActivity page = open(local, null, photo);

        handedOver(page, "com.selterel.garvotia.module.tool.editor.misc.ui.LocalMastActivity", 400);
        assertTrue(new File(mastlauncher.CompositeProjectMgr.Holder.INSTANCE.getInstance().getProject().getPrjPath()).isFile());
    }

    /** AI kiss/hug (a cloud template): both picked photos are joined, reviewed and made in the cloud, then the cloud edit page opens. */
    @Test
    public void kissHugTemplateIsMadeInTheCloudAndOpensCloudEdit() throws Exception {
        VidTemplate kiss = template("0x0100000000000003", "Kiss", "14");
        kiss.setTemplateCode("kiss_t3");
        kiss.setEventFromTemplateInfo("{\"parameter\":{\"cropModel\":\"0\",\"effectType\":\"1\"}}");
        EditorLoadingSpeedQueueActivity page = open(kiss, null, photo("k1.jpg", 300), photo("k2.jpg", 300));

        handedOver(page, CloudEditActivity.class.getName(), 600);
    }

    /**
     * Speed queue: an expensive template picked in the gallery opens the page flagged; a user whose
     * rewarded ads earn little waits in the queue, and the speed-up shows the served speed-queue
     * rewarded ad, whose reward hands over to the VVC editor.
     */
    @Test
    public void expensiveTemplateSpeedUpShowsTheRewardedAdAndGoesOn() throws Exception {
        GalleryTemplateActivityTest.devicePhotos();
        VidTemplate vvc = template("0x0500000000000401", "Neon Face", "4");
        vvc.setTemplateExtend("{\"expensive\":true}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(IGalleryService.class).openVvcGalleryForResult(host, null, null, 1, vvc,
                "2001", "AI Effects", "preview_page", 0, 1001, "home", true, null);
        GalleryTemplateActivity gallery = Robolectric.buildActivity(GalleryForVvcActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        GalleryTemplateActivityTest.listedGrid(gallery).getChildAt(0).performClick();
        gallery.findViewById(com.brareza.status.video.edit.R.id.btn_gallery_next).performClick();
        EditorLoadingSpeedQueueActivity page = Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && page.getLoadingState() != LoadingState.IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(LoadingState.IDLE, page.getLoadingState());
        while (shadowOf(app).getNextStartedActivity() != null) ;

        page.onClickEnterSpeedQueue();
        handedOver(page, "com.selterel.garvotia.module.tool.editor.misc.ui.VVCEditorActivity", 400);
    }

    /** Speed queue on an expensive cloud template: the speed-up's reward makes the template and opens cloud edit. */
    @Test
    public void expensiveCloudTemplateSpeedUpMakesTheTemplate() throws Exception {
        File photo = photo("speed.jpg", 300);
        VidTemplate cloud = template("0x0100000000000002", "Cloud", "6");
        cloud.setTemplateCode("cloud_t2");
        Intent intent = new Intent(app, EditorLoadingSpeedQueueActivity.class)
                .putExtra(VidTemplate.class.getName(), cloud)
                .putExtra(GalleryOutParams.class.getName(),
                        new GalleryOutParams(new ArrayList<>(Collections.singletonList(photo.getPath())), false, false))
                .putStringArrayListExtra("ext_paths_key", new ArrayList<>(Collections.singletonList(photo.getPath())))
                .putExtra("template_from", "home")
                .putExtra("has_expensive_template", true);
        EditorLoadingSpeedQueueActivity page = Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && page.getLoadingState() != LoadingState.IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(LoadingState.IDLE, page.getLoadingState());

        page.onClickEnterSpeedQueue();
        handedOver(page, CloudEditActivity.class.getName(), 800);
    }

    private File photo(String name, int size) throws Exception {
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    private static VidTemplate template(String ttid, String title, String subtype) {
        VidTemplate template = new VidTemplate();
        template.setTtid(ttid);
        template.setTitle(title);
        template.setSubtype(subtype);
        return template;
    }

    /** Starts the page with the extras ImAstService.openEditorLoadingPage puts for the gallery. */
    private EditorLoadingSpeedQueueActivity open(VidTemplate template, ArrayList<String> defaults, File... photos) {
        ArrayList<String> picked = new ArrayList<>();
        for (File photo : photos) picked.add(photo.getPath());
        Intent intent = new Intent(app, EditorLoadingSpeedQueueActivity.class)
                .putExtra(VidTemplate.class.getName(), template)
                .putExtra(GalleryOutParams.class.getName(),
                        new GalleryOutParams(new ArrayList<>(picked), false, false))
                .putStringArrayListExtra("ARG_DEFAULT_IMAGE_LIST", defaults)
                .putStringArrayListExtra("ext_paths_key", picked)
                .putExtra("template_from", "home");
        return Robolectric.buildActivity(EditorLoadingSpeedQueueActivity.class, intent).setup().get();
    }

    /** The next page the page started, as the class named, leaving itself. */
    private Intent handedOver(EditorLoadingSpeedQueueActivity page, String className, int tries) throws InterruptedException {
        Intent next = nextStarted(tries);
        assertNotNull(next);
        assertEquals(className, next.getComponent().getClassName());
        assertTrue(page.isFinishing());
        return next;
    }

    /** Runs the page's clock until it starts the next page (null when it does not within the tries). */
    private Intent nextStarted(int tries) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < tries && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
