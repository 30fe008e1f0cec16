/*
 * Serves debug-box settings to the rest of the app through a routed service. It lazily reads a
 * JSON string that ServerPlugin stores under its preference key, turns it into a MockBaseUrl and
 * caches it. It starts the floating box service, with or without an overlay permission check
 * depending on the page flag. It also exposes a static play flag that PlayPlugin flips. The
 * create, stop and release hooks do nothing.
 */
package com.selterel.vidbox;

import android.text.TextUtils;

import app.util.PreferenceUtils;

import appcontext.AppContextHolder;

import com.lorlavia.lib.annotation.LeafType;
import com.lorlavia.mobile.common.service.vidbox.IVidBoxService;
import com.lorlavia.mobile.common.service.vidbox.MockBaseUrl;
import com.selterel.vidbox.plugin.ServerPlugin;
import com.selterel.vidbox.service.MastBoxService;

import routing.RouteBranch;
import routing.RouteService;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import overlay.OverlayPermission;

@RouteService(branch = @RouteBranch(name = "com.selterel.vidbox.RouterVidBox"),leafType = LeafType.SERVICE)
public class VidBoxService implements IVidBoxService {

    /**
     * Cached after the first successful parse. It stays null when nothing is stored or parsing
     * fails, so later calls read the preference again.
     */
    private MockBaseUrl mMockBaseUrl = null;

    /**
     * Shared mutable flag returned by isNewPlay and toggled by PlayPlugin. It lives only in
     * memory, so it is true again after the process restarts.
     */
    public static boolean isNewPlay = true;

    public MockBaseUrl getMockBaseUrl() {
        if (mMockBaseUrl != null) {
            return mMockBaseUrl;
        }
        // Expects an object with all four URL keys written by ServerPlugin. A missing key makes
        // get throw JSONException, which is caught below and leaves the cache null.
        String json = PreferenceUtils.getString(ServerPlugin.VIDBOX_MOCK_BASE_URL, "");
        if (TextUtils.isEmpty(json)) {
            mMockBaseUrl = null;
        } else {
            Logger.debug("VidBoxService" + " url = " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                mMockBaseUrl = new MockBaseUrl((String) jsonObject.get(ServerPlugin.BASE_URL),
                        (String) jsonObject.get(ServerPlugin.T_BASE_URL),
                        (String) jsonObject.get(ServerPlugin.S_BASE_URL),
                        (String) jsonObject.get(ServerPlugin.M_BASE_URL));
            } catch (JSONException e) {
                e.printStackTrace();
                mMockBaseUrl = null;
            }
        }
        return mMockBaseUrl;
    }

    public void onCreate() {

    }

    public void onStop() {

    }

    @Override
    public void onRelease() {

    }

    public void startVidBox(boolean isNewPage) {
        // The old page starts directly. The new page first needs overlay permission; without it
        // only a request is made, and nothing starts until a later call finds the permission
        // granted.
        if (!isNewPage) {
            MastBoxService.Companion.startFloating(AppContextHolder.getContext(), false);
        } else {
            OverlayPermission IOverlayPermission = OverlayPermission.INSTANCE;
            if (IOverlayPermission.hasPermission(AppContextHolder.getContext())) {
                MastBoxService.Companion.startFloating(AppContextHolder.context, true);
            } else {
                IOverlayPermission.request(AppContextHolder.context);
            }
        }
    }

    public boolean isNewPlay() {
        return isNewPlay;
    }
}
