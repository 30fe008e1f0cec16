/*
 * Holds the media load data for a downstream format change together with its event time, and
 * replays them to each AnalyticsListener's onDownstreamFormatChanged. Both fields are final, so
 * the event cannot be re-pointed after construction.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.source.MediaLoadData;

public final class DownstreamFormatChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Passed through as given, and null is not rejected here.
     */
    public final MediaLoadData mediaLoadData;

    public DownstreamFormatChangedEvent(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onDownstreamFormatChanged(this.eventTime, this.mediaLoadData);
    }
}
