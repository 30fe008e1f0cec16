/*
 * Carries a PlaybackException with the event time at which the player failed. Invoke casts each
 * listener and passes both values to onPlayerError.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlayerErrorEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * The same exception instance is delivered to every listener, because invoke reads this field
     * on each call.
     */
    public final PlaybackException playbackException;

    public PlayerErrorEvent(AnalyticsListener.EventTime eventTime, PlaybackException playbackException) {
        this.eventTime = eventTime;
        this.playbackException = playbackException;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlayerError(this.eventTime, this.playbackException);
    }
}
