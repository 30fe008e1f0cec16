/*
 * Debug plugin with the log icon and a title about loading a test material zip. All its lifecycle
 * hooks are empty, so starting it does nothing.
 */
package com.selterel.vidbox.plugin;

import com.selterel.vidbox.R;

import pluginbase.VidBoxPlugin;

public class TemplatePlugin extends VidBoxPlugin {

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
        return TemplatePlugin.class.getSimpleName();
    }

    @Override
    public String getTitle() {
        return "加载测试素材zip";
    }

    @Override
    public int getIcon() {
        return R.drawable.lorlavia_vidbox_log;
    }
}
