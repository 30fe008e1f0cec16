/*
 * Drives the cloud template preview screen under Robolectric. Each test builds the activity from
 * an intent that carries a VidTemplate and category extras, then drains the main looper before
 * reading views. The first test stays inside one activity: it lays out the two RecyclerViews by
 * hand so rows exist, edits a text through the input dialog and feeds a canned gallery result
 * back. The second starts the in-process AppServer, follows Next into UltimateActivity and polls
 * until that page's picture shows, then checks the recorded make request and the produced file.
 * Both set up AppContextHolder and MMKV before the activity is built.
 */
package com.dordeno.mobile.cloud.template.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.cloud.template.R;
import com.dordeno.mobile.cloud.template.page.adapter.PreviewImageAdapter;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.garvotia.mast.studio.UltimateActivity;
import com.selterel.vivashow.GalleryTemplateActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Cloud template preview: the template's texts are listed and edited, its photo slots filled from
 * the gallery; its Next has the result page make it in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudTemplatePreviewActivityTest {

    @Test
    public void textsAreEditedAndPhotosPicked() {
        // The plain android.app.Application configured above does no start-up work, so the context
        // holder and MMKV are set here before any app code runs.
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        VidTemplate template = new VidTemplate();
        template.setTtid("t1");
        template.setSubtype("7");
        // Two photo slots: the image list later shows exactly two rows and takes two picked paths.
        template.setTemplateImgLength(2);
        // The rule's text list has an empty middle entry, and the test expects it to yield no row.
        // So the second of the two rows is the third text, titled Text3.
        template.setTemplateRule("{\"txtContentList\":[\"Hello\",\"\",\"World\"]}");
        // as TemplateGuideActivity opens a cloud text template
        Intent intent = new Intent(app, CloudTemplatePreviewActivity.class)
                .putExtra("vidTemplate", template)
                .putExtra("template_category_id", "c1")
                .putExtra("template_category_name", "cat")
                .putExtra("template_from", "preview_page");
        CloudTemplatePreviewActivity activity =
                Robolectric.buildActivity(CloudTemplatePreviewActivity.class, intent).setup().get();
        // setup() runs create, start and resume; idling then runs whatever the activity posted
        // during those callbacks before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Without a measure and layout pass the RecyclerView has no child views, so layout()
        // forces one before the child count is read.
        RecyclerView texts = layout(activity.findViewById(R.id.rv_text));
        assertEquals(2, texts.getChildCount());
        assertEquals("Text3", ((TextView) texts.getChildAt(1).findViewById(R.id.tv_item_title)).getText().toString());
        texts.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 assumes one fragment comes before the text input dialog in the manager's list.
        // The dialog's views come from the editor module's resources, not this module's R.
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(1);
        ((EditText) input.getDialog().findViewById(com.selterel.garvotia.module.tool.editor.R.id.et_input)).setText("Hi");
        input.getDialog().findViewById(com.selterel.garvotia.module.tool.editor.R.id.iv_input_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh layout pass after the edit makes the rebound child view current before its text
        // is read.
        layout(texts);
        assertEquals("Hi", ((TextView) texts.getChildAt(1).findViewById(R.id.tv_template_text)).getText().toString());

        RecyclerView images = layout(activity.findViewById(R.id.rv_image));
        assertEquals(2, images.getChildCount());
        // Tapping the first slot's image starts the gallery for a result, so the shadow's queue of
        // result starts is read rather than plain starts.
        images.getChildAt(0).findViewById(R.id.iv_template_preview_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryTemplateActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // A RESULT_OK carrying two paths fills both slots in order, as the adapter's list then
        // shows.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("gallery_params", new GalleryOutParams(Arrays.asList("/a.jpg", "/b.jpg"), false, false)));
        PreviewImageAdapter adapter = (PreviewImageAdapter) images.getAdapter();
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), adapter.getImageList());
    }

    /** A template without photo slots takes the bundled placeholder; after Next the result page has it made in the cloud with the texts. */
    @Test
    public void placeholderTemplateIsMadeAfterNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // The make request goes to the in-process server, whose recorded calls are checked below.
        server.AppServer.start(app);
        VidTemplate template = new VidTemplate();
        // No template image length is set, so this template has no photo slots.
        template.setTtid("0x0500000000000701");
        template.setTemplateCode("0x0500000000000701");
        template.setSubtype("7");
        template.setTemplateRule("{\"txtContentList\":[\"Your Name\"]}");
        CloudTemplatePreviewActivity activity = Robolectric.buildActivity(CloudTemplatePreviewActivity.class,
                new Intent(app, CloudTemplatePreviewActivity.class).putExtra("vidTemplate", template)
                        .putExtra("template_category_id", "c1").putExtra("template_category_name", "cat")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Next starts the result page for a result. Robolectric only records that start, so
        // UltimateActivity is built here from the recorded intent.
        activity.findViewById(R.id.btn_next).performClick();
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        UltimateActivity ultimate = Robolectric.buildActivity(UltimateActivity.class, result).setup().get();
        View picture = ultimate.findViewById(com.garvotia.mast.R.id.iv_pic);
        // Polls for up to 600 rounds of 100 ms looper time plus a 25 ms real sleep, about 60 s of
        // looper time and 15 s real. This lets both background work and posted UI updates advance
        // until the picture is visible.
        for (int i = 0; i < 600 && picture.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The first recorded make call's texts field must be the template's single text as a JSON
        // array.
        assertEquals("[\"Your Name\"]", server.AppServer.get().calls("/api/rest/cfc/file/make").get(0).content.get("texts").toString());
        // The file at the view model's main video path must hold the same bytes as the
        // default_image.png asset, so the placeholder reaches the maker unchanged.
        try (InputStream placeholder = app.getAssets().open("default_image.png")) {
            assertArrayEquals(placeholder.readAllBytes(), Files.readAllBytes(new File(ultimate.getViewModel().mainVideoPath).toPath()));
        }
    }

    /**
     * Measures at exactly 1080 wide and at most 1920 tall, then lays out at that size so the
     * RecyclerView attaches the rows that fit. It returns the same list so the call can wrap
     * findViewById.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
