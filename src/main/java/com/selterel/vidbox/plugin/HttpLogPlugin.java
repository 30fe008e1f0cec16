/*
 * Debug plugin titled HttpLog, with the log icon. It reports itself unsupported, so tapping it in
 * the list only shows a toast, and its lifecycle hooks are empty.
 */
package com.selterel.vidbox.plugin;

import com.selterel.vidbox.R;

import pluginbase.VidBoxPlugin;

public class HttpLogPlugin extends VidBoxPlugin {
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
    public String getTitle() {
        return "HttpLog";
    }

    @Override
    public String getKey() {
        return HttpLogPlugin.class.getSimpleName();
    }

    @Override
    public int getIcon() {
        return R.drawable.lorlavia_vidbox_log;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
