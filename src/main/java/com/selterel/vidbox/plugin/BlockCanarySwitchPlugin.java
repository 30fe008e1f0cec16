/*
 * Debug plugin listed as BlockCanary. Starting it only shows a short "BlockCanary Stop" toast; it
 * switches nothing and keeps no state, and its init and stop hooks are empty.
 */
package com.selterel.vidbox.plugin;

import android.widget.Toast;

import pluginbase.VidBoxPlugin;

public class BlockCanarySwitchPlugin extends VidBoxPlugin {

    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        Toast.makeText(getContext(), "BlockCanary Stop", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getTitle() {
        return "BlockCanary";
    }

    @Override
    public String getKey() {
        return "BlockCanarySwitchPlugin";
    }

    @Override
    public void onStop() {

    }
}
