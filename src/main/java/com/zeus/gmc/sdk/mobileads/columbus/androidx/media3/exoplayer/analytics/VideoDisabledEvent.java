/*
 * Reports that video was disabled and keeps the DecoderCounters that were handed over with the
 * event time. Invoke passes both values to onVideoDisabled on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class VideoDisabledEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Held by reference, so any later change to the counters object is visible to listeners that
     * read it.
     */
    public final DecoderCounters decoderCounters;

    public VideoDisabledEvent(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        this.eventTime = eventTime;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onVideoDisabled(this.eventTime, this.decoderCounters);
    }
}
