/*
 * Debug plugin titled Clean, with its own icon. It reports itself unsupported, so the list adapter
 * shows a toast instead of running it, and all its lifecycle hooks are empty.
 */
package com.selterel.vidbox.plugin;

import com.selterel.vidbox.R;

import pluginbase.VidBoxPlugin;

public class CleanPlugin extends VidBoxPlugin {

    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public String getKey() {
        return CleanPlugin.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return "Clean";
    }

    @Override
    public int getIcon() {
        return R.drawable.lorlavia_vidbox_clean;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
