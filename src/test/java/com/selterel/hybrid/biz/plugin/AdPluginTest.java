package com.selterel.hybrid.biz.plugin;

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

/** H5 bridge (W2): a page in the H5 container asks the ad plugin whether its rewarded ad is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPluginTest {

    @Test
    public void pageAsksWhetherTheRewardedAdIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", server.AppServer.start() + "/h5/game.html");
        ActionRouter.route(from, ActionRouter.TODO_H5, "", extras, "banner");
        Intent intent = shadowOf(app).getNextStartedActivity();
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();

        page.getPage().postMessage(new JSONObject()
                .put("action", "checkAdIsReady")
                .put("callbackId", "7")
                .put("param", new JSONObject().put("adType", 1)).toString());
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(page.getPage().getWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"7\"") && script.contains("\"status\":false"));
    }
}
