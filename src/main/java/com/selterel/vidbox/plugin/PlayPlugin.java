/*
 * Flips the shared static VidBoxService.isNewPlay flag on each start and toasts the new value. For
 * example, true becomes false and the toast reads "play is newfalse".
 */
package com.selterel.vidbox.plugin;

import android.widget.Toast;

import com.selterel.vidbox.VidBoxService;

import pluginbase.VidBoxPlugin;

public class PlayPlugin extends VidBoxPlugin {

    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        VidBoxService.isNewPlay = !VidBoxService.isNewPlay;
        Toast.makeText(getContext(), "play is new" + VidBoxService.isNewPlay, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {

    }

    @Override
    public String getTitle() {
        return "PlayAB";
    }

    @Override
    public String getKey() {
        return "PlayPlugin";
    }
}
