/*
 * Records the point at which audio playout began advancing, as an event time plus a system-clock
 * start time in milliseconds. When a listener set invokes it, the event replays both values to
 * each AnalyticsListener through onAudioPositionAdvancing.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AudioPositionAdvancingEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Kept in milliseconds and handed to listeners unchanged, with no conversion or range check.
     */
    public final long playoutStartSystemTimeMs;

    public AudioPositionAdvancingEvent(AnalyticsListener.EventTime eventTime, long playoutStartSystemTimeMs) {
        this.eventTime = eventTime;
        this.playoutStartSystemTimeMs = playoutStartSystemTimeMs;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onAudioPositionAdvancing(this.eventTime, this.playoutStartSystemTimeMs);
    }
}
