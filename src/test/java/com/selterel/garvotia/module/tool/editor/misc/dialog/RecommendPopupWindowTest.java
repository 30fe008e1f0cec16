/*
 * Builds the recommend popup directly and fills it from a template whose preview image is served
 * by the local AppServer. It shows the popup centered on a plain activity, then posts the close
 * event on the default EventBus. The popup must show the given title before the event and be
 * closed after it.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.vivashow.eventbus_editor.CloseRecommendPopEvent;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.selterel.garvotia.module.tool.editor.R;

import org.greenrobot.eventbus.EventBus;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Recommend popup, shown as showRecommendPopupWindow shows it: the template's title and
 * text fill the popup, and a CloseRecommendPopEvent closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendPopupWindowTest {

    @Test
    public void popupShowsTheTemplateAndClosesOnTheEvent() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VidTemplate template = new VidTemplate();
        template.setTtid("3001");
        // AppServer.start returns the server's base URL, so the preview URL points at the local
        // server.
        template.setPreviewurl(AppServer.start(app) + "/media/90x160/ff9900/preview3001.png");

        RecommendPopupWindow window = new RecommendPopupWindow(host, 7);
        window.showTemplate("New template", "Try it now", template);
        // With no dismiss listener, closing the popup runs nothing else, so only the event's
        // effect is observed.
        window.setOnDismissListener(null);
        window.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Idling runs work posted to the main looper before the popup is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(window.isShowing());
        assertEquals("New template", ((TextView) window.getContentView().findViewById(R.id.tv_title)).getText().toString());

        EventBus.getDefault().post(new CloseRecommendPopEvent());
        // The event's handling may be posted to the main thread, so the looper is idled before
        // checking that the popup closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
    }
}
