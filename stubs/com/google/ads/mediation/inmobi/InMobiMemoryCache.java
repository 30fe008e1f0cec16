// Stand-in for the InMobi mediation adapter's memory cache (the adapter is not served): drawables kept
// in memory by their URL for as long as the cache lives.
package com.google.ads.mediation.inmobi;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class InMobiMemoryCache {

    private final HashMap<String, Drawable> drawables = new HashMap<>();

    public Drawable get(String url) {
        return drawables.get(url);
    }

    public void put(String url, Drawable drawable) {
        drawables.put(url, drawable);
    }
}
