/*
 * Declares the operations of a displayable ad: loading steps, two ways to show it, tryShow
 * reporting the outcome as a boolean and accepting both the lifecycle callback and a legacy load
 * callback, plus close, mute, placement and cache lookups.
 */
package com.dordeno.vivashow.ad;

import android.app.Activity;

import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;

public interface AdDisplay {
    void prepare();
    void load();
    void show(Activity activity, AdLoadListener loadListener);
    void close();
    boolean isReady();

    boolean tryShow(
            Activity activity,
            AdLoadListener loadListener,
            AdLifecycleCallback lifecycleCallback,
            AdLoadCallback legacyCallback
    );

    void setPlacement(String value);

    boolean isOpen();

    String getCachedValue(String key);

    void setMuted(boolean muted);

    boolean isShowing();
}
