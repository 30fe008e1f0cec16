/*
 * Toggles a floating frame overlay. Each start either stops watching and hides the frame if it is
 * already showing, or begins watching and shows it. The overlay is created once and reused, and
 * until overlay permission is granted a start only requests that permission.
 */
package com.selterel.vidbox.plugin;

import com.selterel.vidbox.pluginimpl.framewatcher.FloatingFrame;

import appcontext.AppContextHolder;

import pluginbase.VidBoxPlugin;

import overlay.OverlayPermission;

public class FrameWatcherPlugin extends VidBoxPlugin {

    private FloatingFrame mFloatingFrame;

    @Override
    public void onInit() {
    }

    @Override
    public void onStart() {
        if (!OverlayPermission.INSTANCE.hasPermission(AppContextHolder.getContext())) {
            OverlayPermission.INSTANCE.request(AppContextHolder.context);
            return;
        }

        // Created lazily on the first permitted start, so every later start toggles this same
        // instance.
        if (mFloatingFrame == null) {
            mFloatingFrame = new FloatingFrame(getContext());
        }

        if (mFloatingFrame.isShowing()) {
            mFloatingFrame.stopWatching();
            mFloatingFrame.dismiss();
        } else {
            mFloatingFrame.startWatching();
            mFloatingFrame.show();
        }
    }

    @Override
    public void onStop() {
        mFloatingFrame.stopWatching();
        mFloatingFrame.dismiss();
    }

    @Override
    public String getTitle() {
        return "帧率监测";
    }

    @Override
    public String getKey() {
        return FrameWatcherPlugin.class.getSimpleName();
    }
}
