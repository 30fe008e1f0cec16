// Stand-in for the Dorrezo interactive-ads SDK (com.dorrezo.space), which is not served: it fetches
// nothing. initSDK reports success, loadIcon reports the icon ready, showIcon gives the plain
// placeholder ad view (standin.PlaceholderAd), and openInteractive reports the interactive page
// opened and closed. Every callback is posted on the main looper.
package com.dorrezo.space;

import android.app.ActivityThread;
import android.app.Application;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import standin.PlaceholderAd;

public final class Dorrezo {

    private static DorrezoListener listener;
    private static final Set<String> readyIcons = new HashSet<>();

    private Dorrezo() {
    }

    public static void setListener(DorrezoListener l) {
        listener = l;
    }

    public static void initSDK(String appKey) {
        PlaceholderAd.post(() -> {
            if (listener != null) listener.onInitSuccess();
        });
    }

    public static void loadIcon(String placement) {
        PlaceholderAd.post(() -> {
            synchronized (readyIcons) {
                readyIcons.add(placement);
            }
            if (listener != null) listener.onIconReady(placement);
        });
    }

    public static Boolean isIconReady(String placement) {
        synchronized (readyIcons) {
            return readyIcons.contains(placement);
        }
    }

    public static View showIcon(String placement) {
        Application app = ActivityThread.currentApplication();
        if (app == null || !isIconReady(placement)) return null;
        View view = PlaceholderAd.newView(app);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onIconClick(placement);
        });
        return view;
    }

    public static boolean isInteractiveReady(String placement) {
        return true;
    }

    public static void openInteractive(String placement) {
        PlaceholderAd.post(() -> {
            if (listener != null) {
                listener.onInteractiveOpen(placement);
                listener.onInteractiveClose(placement);
            }
        });
    }

    public interface DorrezoListener {
        void onInitSuccess();

        void onInitFailed(DorrezoError error);

        void onInteractiveOpen(String placement);

        void onInteractiveClose(String placement);

        void onInteractiveOpenFailed(String placementId, DorrezoError error);

        void onOfferWallOpen(String placementId);

        void onOfferWallClose(String placementId);

        void onOfferWallOpenFailed(String placementId, DorrezoError error);

        void onGSpaceOpen(String placementId);

        void onGSpaceClose(String placementId);

        void onGSpaceOpenFailed(String placementId, DorrezoError error);

        void onIconReady(String placement);

        void onIconShowFailed(String placementId, DorrezoError error);

        void onIconLoadFailed(String placement, DorrezoError error);

        void onIconClick(String placement);

        void onUserInteraction(String placementId, String interaction);
    }
}
