/*
 * Passes each behavior event name and its map to App.trackEventQuietly; the int constructor does
 * the same as the empty one.
 */
package com.brareza.status.video.edit;

import com.dordeno.xiaoying.common.OnBehaviorEventListener;

import java.util.Map;

public final class BehaviorEventListener implements OnBehaviorEventListener {
    public BehaviorEventListener() {}

    @Override
    public final void onEvent(String event, Map map) {
            App.trackEventQuietly(event, map);
    }

    public BehaviorEventListener(int i) {}
}
