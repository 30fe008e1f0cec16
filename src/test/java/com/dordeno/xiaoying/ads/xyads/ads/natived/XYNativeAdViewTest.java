/*
 * Exercises the house-ad network against the local AppServer. The first test loads a native ad,
 * binds it into a native ad view with a media view and a call-to-action button, makes it visible,
 * and waits for the exposure report. It then clicks the button and checks the landing page and the
 * action report, loads again to get the next material, and finally loads, shows and taps a house
 * interstitial. A second test makes a download-manager request fail and checks the listener's
 * failure callback. A third test checks how the URL router opens an intent link. The load and
 * awaitCall helpers poll because loads and reports complete asynchronously.
 */
package com.dordeno.xiaoying.ads.xyads.ads.natived;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordeno.xiaoying.ads.xyads.ads.XYAds;
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdDownloadMgr;
import com.dordeno.xiaoying.ads.xyads.ads.ui.DownloadListener;
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ads.interstitial.XyInterstitialAd;
import listener.AdLoadListener;
import router.UrlRouter;
import server.AppServer;
import server.Call;
import ui.AdInfo;
import wi.XyAdLoadCallback;

/**
 * House-ad network: a native house ad comes from the backend, is shown, and its exposure and
 * click are reported to it; a house interstitial is shown full screen and its tap opens its landing page;
 * a failed ad download is reported to the download listener as failed; an intent link of an ad page
 * opens only a browsable activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XYNativeAdViewTest {

    @Test
    public void recommendedAdIsShownAndItsExposureAndClickAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        // start returns the server's base URL; the expected content and landing URLs are built
        // from it.
        String base = AppServer.start(app);
        XYAds.INSTANCE.setApplicationContext(app);
        // Release builds post the reports to the report host the code names; debug builds post to the backend.
        XYAds.INSTANCE.setDebug(true);
        // Only create is called here. The ad view is set as the content before start, resume and
        // visible, so it is attached when the window becomes visible.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();

        NativeAdHolder holder = load(activity);
        // The first load returns material xy-m-1001, whose content URL is a 720x1280 image on the
        // local server.
        assertEquals("xy-m-1001", holder.getAdInfo().getAdId());
        assertEquals(base + "/media/720x1280/1e88e5/xy-house-1001.png", holder.getAdInfo().getContentUrl());

        XYNativeAdView adView = new XYNativeAdView(activity);
        XYNativeMediaView mediaView = new XYNativeMediaView(activity);
        Button cta = new Button(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // Gives the media view a fixed 200 × 300 px size in a vertical column, with the button
        // below it.
        column.addView(mediaView, new LinearLayout.LayoutParams(200, 300));
        column.addView(cta);
        adView.addView(column);
        // The media view and call-to-action view are registered before setNativeAd binds the
        // holder.
        adView.setMediaView(mediaView);
        adView.setCallToActionView(cta);
        adView.setNativeAd(holder);
        activity.setContentView(adView);
        controller.start().resume().visible();
        // The window manager tells a shown window that its app is visible; Robolectric's does not.
        ((android.view.ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Runs the main-thread work queued by the visibility change, which leads to the exposure
        // report.
        shadowOf(Looper.getMainLooper()).idle();

        // awaitCall returns the latest call to the path, so a stale earlier call cannot be matched
        // if a newer one exists.
        Call exposure = awaitCall("/api/rest/rs/exposure/report");
        // The exposure payload nests exposureData[0].dataList[0].itemId, and this value must equal
        // the shown ad's id.
        assertEquals("xy-m-1001", exposure.content.getAsJsonArray("exposureData").get(0).getAsJsonObject()
                .getAsJsonArray("dataList").get(0).getAsJsonObject().get("itemId").getAsString());

        // The click starts an activity whose data is the ad's landing URL and posts an action
        // report carrying the rmdId.
        cta.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(base + "/media/1080x1920/ffffff/xy-landing-1001.png", opened.getDataString());
        Call action = awaitCall("/api/rest/rs/action/report");
        assertEquals("rmd-1001", action.content.get("rmdId").getAsString());

        // The material just seen is sent as the latest visit, so the next ad is another one.
        assertEquals("xy-m-1002", load(activity).getAdInfo().getAdId());

        // A house interstitial with its own placement, loaded on the same local server.
        XyInterstitialAd interstitial = new XyInterstitialAd(activity, "xy_house_inter", 47, true, false);
        AtomicReference<Object> loaded = new AtomicReference<>();
        interstitial.load(new XyAdLoadCallback<AdInfo>() {
            @Override public void onAdLoaded(AdInfo adInfo) { loaded.set(adInfo); }
            @Override public void onAdLoadFailed(int code, String msg) { loaded.set(code + " " + msg); }
        });
        // Polls up to 200 rounds of a 50 ms sleep plus a main-looper idle. Either callback fills
        // loaded, so the wait ends on success or on failure.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AtomicReference<AdInfo> clicked = new AtomicReference<>();
        // show starts XYAdActivity through a recorded intent; clicked::set receives the AdInfo
        // when the ad is tapped.
        interstitial.show(activity, clicked::set);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        XYAdActivity full = Robolectric.buildActivity(XYAdActivity.class, shown).setup().get();
        // Tapping the full-screen image reports the click with material xy-m-1101 and opens its
        // landing page.
        full.findViewById(com.dordeno.vivashow.base.R.id.ivAdView).performClick();
        assertEquals("xy-m-1101", clicked.get().getAdId());
        assertEquals(base + "/media/1080x1920/ffffff/xy-landing-1101.png",
                shadowOf(full).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedAdDownloadIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // XYAdDownloadMgr.INSTANCE is a single shared instance, so state left from earlier use can
        // still be present.
        XYAdDownloadMgr mgr = XYAdDownloadMgr.INSTANCE;
        mgr.init(app);
        AtomicLong started = new AtomicLong(-1);
        AtomicReference<String> failed = new AtomicReference<>();
        mgr.setDownloadListener(new DownloadListener() {
            @Override public void onDownloadStart(long id, String url) { started.set(id); }
            @Override public void onDownloadProgress(long id, String url, int progress) { }
            @Override public void onDownloadSuccess(long id, String url) { }
            @Override public void onDownloadFailed(long id, String url) { failed.set(url); }
        });
        // Waits up to 100 × 20 ms for any progress checking left running to stop, so the wait
        // after startDownload sees the new download's checking start.
        for (int i = 0; i < 100 && mgr.getProgressChecking(); i++) Thread.sleep(20);
        // onDownloadStart stores the request id that the download manager shadow uses below.
        mgr.startDownload("https://example.com/files/app.apk");
        // Polls until progress checking has begun for the new download.
        for (int i = 0; i < 200 && !mgr.getProgressChecking(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        // Marks the shadow request for that id as failed, so a status query returns STATUS_FAILED.
        shadowOf(shadowOf(dm).getRequest(started.get())).setStatus(DownloadManager.STATUS_FAILED);
        // The completion broadcast is limited to the app's package and carries the download id, so
        // the manager's receiver can find the failed request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, started.get()));
        shadowOf(Looper.getMainLooper()).idle();
        // The failure callback must report the original URL.
        assertEquals("https://example.com/files/app.apk", failed.get());
    }

    @Test
    public void intentLinkOfAnAdPageOpensOnlyABrowsableActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The link names a market scheme, an explicit component and launch flags; handleUrl must
        // accept it and return true.
        assertTrue(UrlRouter.INSTANCE.handleUrl(activity, "intent://details?id=com.example.game#Intent;"
                + "scheme=market;component=com.example.game/.MainActivity;launchFlags=0x1;end"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The opened intent has no component and carries the BROWSABLE category. Its flags are
        // exactly FLAG_ACTIVITY_NEW_TASK, so the flags written in the link are not carried over.
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
    }

    /**
     * Uses a new loader for each call. It polls up to 200 rounds of 50 ms plus a main-looper idle,
     * and on failure the assertion message shows the code and text the loader reported.
     */
    private static NativeAdHolder load(Activity activity) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        new NativeAdLoader(activity, "xy_house_native", 31, true, false).loadAd(new AdLoadListener() {
            @Override public void onAdLoaded(NativeAdHolder ad) { result.set(ad); }
            @Override public void onAdLoadFailed(int code, String msg) { result.set(code + " " + msg); }
        }, null);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(result.get()), result.get() instanceof NativeAdHolder);
        return (NativeAdHolder) result.get();
    }

    /**
     * Polls the server's recorded calls for the path up to 200 times, 50 ms apart (about 10 s). It
     * returns the most recent call, or throws an AssertionError naming the path.
     */
    private static Call awaitCall(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<Call> calls = AppServer.get().calls(path);
            if (!calls.isEmpty()) return calls.get(calls.size() - 1);
            Thread.sleep(50);
        }
        throw new AssertionError("no call to " + path);
    }
}
