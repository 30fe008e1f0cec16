package pluginbase;

import android.content.Context;

import to.PluginManager;

/**
 * One entry of the VidBox debug tool box: a key, a title and an icon for the grid, and lifecycle
 * hooks the PluginManager calls. getContext is the tool box page the manager is attached to (the
 * application context when none is).
 */
public abstract class VidBoxPlugin {

    public abstract void onInit();

    public abstract void onStart();

    public abstract void onStop();

    public abstract String getKey();

    public abstract String getTitle();

    /** The grid's icon; a plugin without one of its own shows the plain plugin icon. */
    public int getIcon() {
        return com.selterel.vidbox.R.drawable.lorlavia_vidbox_plugin;
    }

    /** A plugin runs unless it says it is not supported here. */
    public boolean isSupported() {
        return true;
    }

    public Context getContext() {
        return PluginManager.getInstance().getContext();
    }
}
