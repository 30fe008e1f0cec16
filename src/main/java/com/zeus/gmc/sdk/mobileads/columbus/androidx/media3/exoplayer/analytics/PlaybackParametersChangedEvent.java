/*
 * Wraps new playback parameters with the event time at which they changed. When the listener set
 * fires it, invoke passes both values to onPlaybackParametersChanged on each AnalyticsListener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlaybackParametersChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Stored by reference without copying, so listeners see whatever object the caller supplied.
     */
    public final PlaybackParameters playbackParameters;

    public PlaybackParametersChangedEvent(AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
        this.eventTime = eventTime;
        this.playbackParameters = playbackParameters;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlaybackParametersChanged(this.eventTime, this.playbackParameters);
    }
}
