/*
 * Carries the current Tracks after a change, together with its event time. Invoke forwards both to
 * onTracksChanged on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class TracksChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Shared by reference among all listeners of one dispatch.
     */
    public final Tracks tracks;

    public TracksChangedEvent(AnalyticsListener.EventTime eventTime, Tracks tracks) {
        this.eventTime = eventTime;
        this.tracks = tracks;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onTracksChanged(this.eventTime, this.tracks);
    }
}
