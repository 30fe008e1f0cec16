package com.selterel.hybrid.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dordeno.vivashow.utils.ActionRouter;
import com.elnerex.mobile.h5core.ui.H5Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** H5 page and its bridge: todo code 902 opens the url in the H5 container, whose plugins answer the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VidHybirdServiceImplTest {

    private H5Activity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // The route needs a started activity to launch from; Robolectric only records the activity
        // it starts, so H5Activity is built by hand from the recorded intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", url);
        ActionRouter.route(from, ActionRouter.TODO_H5, "", extras, "banner");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    @Test
    public void todo902OpensTheUrlInTheH5Page() {
        // AppServer.start() without an application runs before open sets up the context and MMKV,
        // and its return value is the base URL.
        String url = server.AppServer.start() + "/h5/lottery.html";
        H5Activity page = open(url);

        assertEquals(url, shadowOf(page.getPage().getWebView()).getLastLoadedUrl());
        // The page params carry "jbr" as "mastinapp" although the url itself has no query.
        assertEquals("mastinapp", page.getPage().getParams().getString("jbr"));
    }

    @Test
    public void exportResultCallFromThePageClosesIt() throws Exception {
        H5Activity page = open(server.AppServer.start() + "/h5/eraser.html");
        // Uses the bridge's three fields, action, callbackId and param; the param holds the asset
        // path and where it came from.
        JSONObject call = new JSONObject()
                .put("action", "exportResultCallBack")
                .put("callbackId", "1")
                .put("param", new JSONObject().put("assetIdentifier", "/sdcard/a.png").put("fromString", "eraser"));

        page.getPage().postMessage(call.toString());
        // Idling runs what the plugin posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }
}
