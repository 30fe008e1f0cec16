/*
 * Reports that video was enabled and keeps the DecoderCounters that were handed over with the
 * event time. Invoke passes both values to onVideoEnabled on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class VideoEnabledEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Held by reference rather than copied, so listeners share the caller's counters object.
     */
    public final DecoderCounters decoderCounters;

    public VideoEnabledEvent(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        this.eventTime = eventTime;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onVideoEnabled(this.eventTime, this.decoderCounters);
    }
}
