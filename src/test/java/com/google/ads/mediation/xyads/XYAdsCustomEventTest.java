/*
 * Exercises XYAdsCustomEvent the way AdMob mediation calls it. A JSON string is placed under the
 * server key "parameter" and passed to loadInterstitialAd, and the bid requests recorded by the
 * local AppServer are inspected. The start helper sets up the app context, MMKV and the server.
 * The load helper builds the configuration, waits for either callback and requires a failure,
 * which is what both tests expect. Bid counts are read before and after each load, since the
 * server's call log may already hold earlier requests.
 */
package com.google.ads.mediation.xyads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;
import server.Call;

/** Mediation custom event: the ad SDK stand-in's configuration reaches the house ADX through the custom event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XYAdsCustomEventTest {

    @Test
    public void interstitialLoadBidsWithTheServerParameter() throws Exception {
        Application app = start();
        XYAdsCustomEvent event = new XYAdsCustomEvent();
        AtomicBoolean initialized = new AtomicBoolean();
        event.initialize(app, new InitializationCompleteCallback() {
            @Override public void onInitializationSucceeded() { initialized.set(true); }
            @Override public void onInitializationFailed(String error) { }
        }, new ArrayList<>());
        // Checked with no wait, so initialize must report success before it returns.
        assertTrue(initialized.get());
        int before = AppServer.get().calls("/api/rest/adx/rtb/bid").size();

        // Each JSON key comes back in the bid under another name: adx_ad_unit_id as adUnitId,
        // ssp_ad_unit_id as sspAdUnit, bid_floor as bidFloor, ad_position as placement.
        AdError error = load(event, "{\"adx_ad_unit_id\":\"xy_adx_inter\",\"ssp_ad_unit_id\":\"ssp-7\",\"bid_floor\":1.0,\"ad_position\":\"12\"}");

        List<Call> bids = AppServer.get().calls("/api/rest/adx/rtb/bid");
        assertEquals(before + 1, bids.size());
        Call bid = bids.get(bids.size() - 1);
        assertEquals("xy_adx_inter", bid.content.get("adUnitId").getAsString());
        assertEquals("ssp-7", bid.content.get("sspAdUnit").getAsString());
        assertEquals(1.0, bid.content.get("bidFloor").getAsDouble(), 0);
        assertEquals("12", bid.content.get("placement").getAsString());
        // adSource is not in the parameter; the event adds admob itself.
        assertEquals("admob", bid.content.get("adSource").getAsString());
        // A 32-digit lowercase hex id, the shape of a UUID with its dashes removed.
        assertTrue(bid.content.get("uuid").getAsString().matches("[0-9a-f]{32}"));
        // The house ADX serves no interstitials: an answered bid is still reported as a failure.
        assertEquals("unsupported adx inter", error.getMessage());
    }

    @Test
    public void zeroFloorFailsWithoutBidding() throws Exception {
        start();
        int before = AppServer.get().calls("/api/rest/adx/rtb/bid").size();

        AdError error = load(new XYAdsCustomEvent(), "{\"adx_ad_unit_id\":\"xy_adx_inter\",\"bid_floor\":0}");

        // A zero floor is rejected before any request: the failure carries code -999 and the bid
        // count stays unchanged.
        assertEquals(-999, error.getCode());
        assertEquals(before, AppServer.get().calls("/api/rest/adx/rtb/bid").size());
    }

    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        return app;
    }

    /**
     * Waits up to 200 rounds of a 50 ms sleep plus a main-looper idle (about 10 s) for a callback.
     * The assertion message prints whatever arrived, or null on timeout.
     */
    private static AdError load(XYAdsCustomEvent event, String parameter) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Bundle server = new Bundle();
        server.putString("parameter", parameter);
        AtomicReference<Object> result = new AtomicReference<>();
        event.loadInterstitialAd(new MediationInterstitialAdConfiguration(app, server, new Bundle()),
                new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
                    // Returning null gives back no ad callback; a success is only recorded so the
                    // check below can reject it.
                    @Override public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd ad) { result.set(ad); return null; }
                    @Override public void onFailure(AdError adError) { result.set(adError); }
                });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(result.get()), result.get() instanceof AdError);
        return (AdError) result.get();
    }
}
