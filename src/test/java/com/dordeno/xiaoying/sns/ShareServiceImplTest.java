/*
 * Drives a WhatsApp share through the share service found by ModuleServiceMgr and checks both
 * halves of the round trip. The test writes a small file in the app's files folder. It calls share
 * with type 32, a text and that file as a FILE stream, then runs the main looper so the share can
 * start its activity. It reads the intent started for a result and checks its target package, its
 * multi-send action, the stream's URI authority and the text. It then feeds RESULT_OK back to the
 * activity and expects the listener to log success and then finish, both with type 32.
 */
package com.dordeno.xiaoying.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.share.api.ShareService;
import com.dordeno.share.api.config.ShareParamsConfig;
import com.dordeno.share.api.config.ShareStream;
import com.dordeno.share.api.config.ShareStreamType;
import com.dordeno.vivashow.router.ModuleServiceMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import listener.ShareSnsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** SNS share: a WhatsApp share sends the file to WhatsApp and reports its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareServiceImplTest {

    @Test
    public void whatsAppShareSendsTheFileAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // Three bytes are enough, because the test checks the URI the share sends and not the
        // file's content. mkdirs is needed because Files.write does not create missing parent
        // folders.
        File video = new File(app.getFilesDir(), "export/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Each callback is recorded as text with its share type, so the final assertion checks
        // both which callbacks ran and their order.
        ShareSnsListener listener = new ShareSnsListener() {
            @Override public void onShareSuccess(int type) { results.add("success " + type); }
            @Override public void onShareFailed(int type, int errorCode, String msg) { results.add("failed " + type); }
            @Override public void onShareCanceled(int type) { results.add("canceled " + type); }
            @Override public void onShareFinish(int type) { results.add("finish " + type); }
        };

        ModuleServiceMgr.getService(ShareService.class).share(activity, new ShareParamsConfig()
                .setmShareSnsType(32)
                .setmShareContent("made with the app")
                .addStream(new ShareStream(ShareStreamType.FILE, video.getPath())), listener);
        // Idling the main looper runs any work the share posted, so the send intent exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // getNextStartedActivityForResult gives null when nothing was started for a result, and
        // this assertion catches that.
        assertNotNull(sent);
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.intent.getAction());
        ArrayList<Uri> streams = sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI whose authority is the package name plus .fileProvider, not
        // a raw file path.
        assertEquals(app.getPackageName() + ".fileProvider", streams.get(0).getAuthority());
        assertEquals("made with the app", sent.intent.getStringExtra(Intent.EXTRA_TEXT));

        // RESULT_OK is delivered with no data and the looper is idled again, so the share's result
        // handler runs; the expected list has success 32 then finish 32, with no failed or
        // canceled entry.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success 32, finish 32]", results.toString());
    }
}
