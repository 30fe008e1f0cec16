/*
 * Opens ShareActivity on a generated PNG and checks both ways the page ends. Tapping the first of
 * nine listed channels must send the picture to the WhatsApp package, with text carrying
 * campaign%3Denhancer and a stream uri under the app's own FileProvider authority. Posting
 * MagicShareCloseEvent on AppEventBus must finish the page. Both tests set the app context and
 * initialize MMKV before building the activity.
 */
package com.brareza.library.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Result share page: the picture's channels are listed; a channel gets the picture with the referral text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    @Test
    public void channelSharesThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // FileProvider keeps each authority's folders in a static cache; this test's app has folders of its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The whole map is cleared, so every authority's paths are read anew on the next uri
        // request. getDeclaredField throws if the FileProvider on the classpath has no sCache
        // field.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File picture = new File(app.getCacheDir(), "enhanced.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent start = new Intent(app, ShareActivity.class)
                .putExtra(ShareActivity.EXTRA_IMG_PATH_KEY, picture.getPath())
                .putExtra(ShareActivity.EXTRA_FROM_TYPE_KEY, 1);
        // visible() and the looper idle that follows let the list lay out its rows, so position 0
        // has a view holder to click.
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, start).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView channels = page.findViewById(R.id.rv_share_list);
        assertEquals(9, channels.getAdapter().getItemCount());
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The first channel sends to WhatsApp. The text must hold the URL-encoded form of
        // campaign=enhancer.
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("campaign%3Denhancer"));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri's authority is the app's package name followed by .fileProvider.
        assertEquals(app.getPackageName() + ".fileProvider", stream.getAuthority());
    }

    @Test
    public void closeEventFinishesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        File picture = new File(app.getCacheDir(), "erased.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent start = new Intent(app, ShareActivity.class)
                .putExtra(ShareActivity.EXTRA_IMG_PATH_KEY, picture.getPath())
                .putExtra(ShareActivity.EXTRA_FROM_TYPE_KEY, 2);
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        // The event is posted on the default bus, and the looper is idled so anything it queues on
        // the main thread runs before isFinishing is read.
        com.dordeno.vivashow.eventbus.AppEventBus.getDefault().post(new com.dordeno.vivashow.eventbus.MagicShareCloseEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }
}
