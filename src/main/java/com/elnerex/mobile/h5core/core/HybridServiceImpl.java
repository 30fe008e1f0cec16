/*
 * Hands each page to H5Activity through a session number. startPage stores the H5Bundle under a
 * new number in a static map and puts that number and the params in the intent. The activity later
 * takes the bundle back, once, with takeSession. Plugin class names live in one static set shared
 * by all instances.
 */
package com.elnerex.mobile.h5core.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnerex.mobile.h5api.api.H5Bundle;
import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5PluginConfig;
import com.elnerex.mobile.h5api.provided.H5ProviderManager;
import com.elnerex.mobile.h5api.service.HybridService;
import com.elnerex.mobile.h5core.manager.H5ProviderManagerImpl;
import com.elnerex.mobile.h5core.ui.H5Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens H5 pages in H5Activity. The plugin table is the container's (one for all pages): a page
 * loads the plugins registered by the time it is created. The page's url is its params' "url",
 * else "u".
 */
public class HybridServiceImpl implements HybridService {
    /**
     * Insertion order is the order in which pages try plugins; a class name added twice keeps its
     * first place.
     */
    private static final LinkedHashSet<String> PLUGINS = new LinkedHashSet<>();
    /**
     * Holds bundles, with their listeners, between startPage and the activity taking them. A
     * ConcurrentHashMap, so puts and removes need no lock.
     */
    private static final Map<Integer, H5Bundle> SESSIONS = new ConcurrentHashMap<>();
    /**
     * Numbers start at 1 and rise by one for each started page.
     */
    private static final AtomicInteger NEXT_SESSION = new AtomicInteger(1);

    @Override
    public boolean startPage(H5Context context, H5Bundle bundle) {
        Context ctx = context == null ? null : context.getContext();
        // A missing context, bundle or url opens no page and stores nothing.
        if (ctx == null || bundle == null || TextUtils.isEmpty(urlOf(bundle.getParams()))) {
            return false;
        }
        int session = NEXT_SESSION.getAndIncrement();
        SESSIONS.put(session, bundle);
        Intent intent = new Intent(ctx, H5Activity.class);
        intent.putExtra(H5Activity.EXTRA_SESSION, session);
        intent.putExtra(H5Activity.EXTRA_PARAMS, bundle.getParams());
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return true;
    }

    @Override
    public HybridService addPluginConfig(H5PluginConfig config) {
        // Null or empty class names are ignored; returning this lets calls be chained.
        if (config != null && !TextUtils.isEmpty(config.className)) {
            synchronized (PLUGINS) {
                PLUGINS.add(config.className);
            }
        }
        return this;
    }

    @Override
    public H5ProviderManager getProviderManager() {
        return H5ProviderManagerImpl.getInstance();
    }

    /** The plugin classes registered so far. */
    public static List<String> pluginClassNames() {
        synchronized (PLUGINS) {
            // Returns a copy, so a page iterates it without holding the lock while others
            // register.
            return new ArrayList<>(PLUGINS);
        }
    }

    /** The bundle of a started page, once (H5Activity takes it on creation). */
    public static H5Bundle takeSession(int session) {
        // Returns null for an unknown or already-taken session.
        return SESSIONS.remove(session);
    }

    public static String urlOf(Bundle params) {
        if (params == null) {
            return null;
        }
        String url = params.getString("url");
        // An empty "url" falls back to "u"; for example, url "" and u "page.html" give
        // "page.html".
        return TextUtils.isEmpty(url) ? params.getString("u") : url;
    }
}
