/*
 * Opens MultiFaceEffectActivity on a photo path and the served template, then checks the face and
 * effect lists it fills. A blank PNG gives one listed face and a file that is no picture gives
 * none, with three effect rows in both cases. Next, with an effect picked, leads to
 * LocalMastActivity. The photo and open helpers build that page for the later tests.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.garvotia.module.tool.editor.misc.adapter.MultiFaceAdapter;
import com.selterel.garvotia.module.tool.editor.misc.adapter.MultiFaceViewHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Multi-face effect: the photo's faces are found and listed for an effect each, with the
 * template's effects; Glow → Next opens the local mast editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiFaceEffectActivityTest {

    @Test
    public void photoFacesAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File photo = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "Face Frame" (AI Studio) as the catalogue serves it.
        server.AppServer.start(app);
        Intent intent = new Intent(app, MultiFaceEffectActivity.class)
                .putExtra(MultiFaceEffectActivity.EXTRA_IMG_PATH, photo.getPath())
                .putExtra(MultiFaceEffectActivity.EXTRA_VID_TEMPLATE, EditorActivityTest.served("0x0500000000000501"));
        MultiFaceEffectActivity activity = Robolectric.buildActivity(MultiFaceEffectActivity.class, intent).setup().get();

        RecyclerView faces = activity.findViewById(R.id.rv_face_list);
        RecyclerView effects = activity.findViewById(R.id.rv_effect_list);
        // Waits until both adapters are set and the face list has a row, for up to 200 rounds of
        // idle plus 25 ms.
        for (int i = 0; i < 200 && (faces.getAdapter() == null || faces.getAdapter().getItemCount() == 0 || effects.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, faces.getAdapter().getItemCount());
        // None, then the template's Glow and Oil Paint.
        assertEquals(3, effects.getAdapter().getItemCount());
        // Row 1 is the first of the template's effects, after None.
        effects.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_next).performClick();
        Intent next = null;
        // Polls for Next's start, consuming the intent once it appears.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LocalMastActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A face row that left the screen loads its face again when it is bound again. */
    @Test
    public void faceRowLoadsAgainAfterLeavingTheScreen() throws Exception {
        MultiFaceEffectActivity activity = open(photo(400, 600));
        RecyclerView faces = activity.findViewById(R.id.rv_face_list);
        MultiFaceAdapter adapter = (MultiFaceAdapter) faces.getAdapter();
        // The adapter is driven by hand: a holder is created and bound, detached as if scrolled
        // away, and then bound again.
        MultiFaceViewHolder row = adapter.createViewHolder(faces, 0);
        ImageView face = row.itemView.findViewById(R.id.iv_face);
        adapter.onBindViewHolder(row, 0);
        adapter.onViewDetachedFromWindow(row);
        // The image is cleared by hand, so a drawable seen after the rebind can only come from
        // that rebind's load.
        face.setImageDrawable(null);
        adapter.onBindViewHolder(row, 0);
        // Waits up to 200 rounds for the reload to set the image.
        for (int i = 0; i < 200 && face.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(face.getDrawable());
    }

    /** A photo in which no face is found (drawn natively: a file that is no picture) opens the page with no face to pick, and the template's effects. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoWithoutFacesListsNone() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no_face.png");
        // Three bytes that decode as no picture; under native graphics the page must list no face.
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        MultiFaceEffectActivity activity = open(photo);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_face_list)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_effect_list)).getAdapter().getItemCount());
    }

    private static File photo(int width, int height) throws Exception {
        // Writes a blank PNG of the given size to face.png in the cache, replacing any earlier
        // file of that name.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The page for the photo and "Face Frame", once its face and effect lists are set up. */
    private static MultiFaceEffectActivity open(File photo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        server.AppServer.start(app);
        Intent intent = new Intent(app, MultiFaceEffectActivity.class)
                .putExtra(MultiFaceEffectActivity.EXTRA_IMG_PATH, photo.getPath())
                .putExtra(MultiFaceEffectActivity.EXTRA_VID_TEMPLATE, EditorActivityTest.served("0x0500000000000501"));
        MultiFaceEffectActivity activity = Robolectric.buildActivity(MultiFaceEffectActivity.class, intent).setup().get();
        RecyclerView faces = activity.findViewById(R.id.rv_face_list);
        RecyclerView effects = activity.findViewById(R.id.rv_effect_list);
        // Waits only until both adapters are set, not for rows, so callers read the counts as they
        // stand then.
        for (int i = 0; i < 200 && (faces.getAdapter() == null || effects.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }
}
