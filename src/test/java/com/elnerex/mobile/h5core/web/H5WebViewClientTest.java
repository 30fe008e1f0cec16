package com.elnerex.mobile.h5core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordeno.vivashow.utils.ActionRouter;
import com.elnerex.mobile.h5core.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** H5 web-view client: the page's confirmed links (its own site's) load in it; other schemes and store links leave the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5WebViewClientTest {

    @Test
    public void linksAreConfirmedAndStoreLinksLeave() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // start returns the base address on which the page and its own links are built.
        String base = server.AppServer.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", base + "/h5/lottery.html");
        ActionRouter.route(from, ActionRouter.TODO_H5, "", extras, "banner");
        // The page is built from the intent the router started, so it gets the same url extra.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = page.getPage().getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, base + "/h5/rules.html"));
        // A link on another host is overridden, so it does not load inside the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/offer.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        assertEquals("mailto:help@example.com", shadowOf(app).getNextStartedActivity().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.game"));
        // The store link leaves as an intent pinned to the com.android.vending package, with the
        // link unchanged as its data.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.example.game", store.getDataString());
    }
}
