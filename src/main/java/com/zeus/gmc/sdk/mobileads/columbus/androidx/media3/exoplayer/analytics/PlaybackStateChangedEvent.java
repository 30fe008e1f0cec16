/*
 * Reports a new playback state as a raw int paired with its event time. Invoke forwards both to
 * onPlaybackStateChanged on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlaybackStateChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * No validation is made, so any int value reaches listeners unchanged.
     */
    public final int state;

    public PlaybackStateChangedEvent(AnalyticsListener.EventTime eventTime, int state) {
        this.eventTime = eventTime;
        this.state = state;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlaybackStateChanged(this.eventTime, this.state);
    }
}
