/*
 * A single instance holds the VidBox debug plugins, created and initialised once when the class
 * loads. A tool box page registers itself as the current context and unregisters when it goes
 * away, which stops every plugin. The run method starts the first plugin whose key matches.
 * getContext gives the registered page, or the application context when none is registered.
 */
package to;

import android.content.Context;

import com.selterel.vidbox.plugin.BlockCanarySwitchPlugin;
import com.selterel.vidbox.plugin.CleanPlugin;
import com.selterel.vidbox.plugin.FrameWatcherPlugin;
import com.selterel.vidbox.plugin.GatewayLogPlugin;
import com.selterel.vidbox.plugin.HttpLogPlugin;
import com.selterel.vidbox.plugin.InnerSwitchPlugin;
import com.selterel.vidbox.plugin.OpenHybridDebugPlugin;
import com.selterel.vidbox.plugin.PlayPlugin;
import com.selterel.vidbox.plugin.PrjExpErrMockPlugin;
import com.selterel.vidbox.plugin.ServerPlugin;
import com.selterel.vidbox.plugin.StartDebugHybridPlugin;
import com.selterel.vidbox.plugin.TemplatePlugin;
import com.selterel.vidbox.plugin.UrlJumpPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appcontext.AppContextHolder;
import pluginbase.VidBoxPlugin;

/**
 * Holds the VidBox debug plugins in grid order, runs one by its key, and knows the tool box page
 * they run in while it is registered.
 */
public class PluginManager {

    /**
     * The instance is built eagerly, so each plugin's onInit has run once before getInstance first
     * returns.
     */
    private static final PluginManager INSTANCE = new PluginManager();

    /**
     * The order of the addAll call below is the order the plugins are listed in.
     */
    private final List<VidBoxPlugin> plugins = new ArrayList<>();

    /**
     * The registered page; null when none is registered.
     */
    private Context context;

    private PluginManager() {
        Collections.addAll(plugins,
                new ServerPlugin(),
                new InnerSwitchPlugin(),
                new UrlJumpPlugin(),
                new StartDebugHybridPlugin(),
                new GatewayLogPlugin(),
                new OpenHybridDebugPlugin(),
                new FrameWatcherPlugin(),
                new PrjExpErrMockPlugin(),
                new PlayPlugin(),
                new BlockCanarySwitchPlugin(),
                new CleanPlugin(),
                new HttpLogPlugin(),
                new TemplatePlugin());
        for (VidBoxPlugin plugin : plugins) {
            plugin.onInit();
        }
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new page replaces any earlier one without stopping the plugins.
     */
    public void register(Context context) {
        this.context = context;
    }

    /** Stops the plugins and forgets the page, if it is the one registered. */
    public void unregister(Context context) {
        // The page is compared by identity. If page A registers and then B does, A's later
        // unregister is ignored and B stays registered.
        if (this.context != context) return;
        for (VidBoxPlugin plugin : plugins) {
            plugin.onStop();
        }
        this.context = null;
    }

    /**
     * When no page is registered, plugins get the application context instead.
     */
    public Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    /**
     * This is the manager's own list, not a copy, so changes made to it reach the manager.
     */
    public List<VidBoxPlugin> getPlugins() {
        return plugins;
    }

    /** Starts the plugin with this key; an unknown key does nothing. */
    public void run(String key) {
        for (VidBoxPlugin plugin : plugins) {
            // Only the first plugin with an equal key is started.
            if (plugin.getKey().equals(key)) {
                plugin.onStart();
                return;
            }
        }
    }
}
