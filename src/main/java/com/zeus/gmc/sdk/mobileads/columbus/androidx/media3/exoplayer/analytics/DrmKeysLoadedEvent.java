/*
 * Signals that DRM keys were loaded. Only the event time is kept, and invoke passes it to
 * onDrmKeysLoaded on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class DrmKeysLoadedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;

    public DrmKeysLoadedEvent(AnalyticsListener.EventTime eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * With no payload beyond the event time, every listener receives identical arguments.
     */
    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onDrmKeysLoaded(this.eventTime);
    }
}
