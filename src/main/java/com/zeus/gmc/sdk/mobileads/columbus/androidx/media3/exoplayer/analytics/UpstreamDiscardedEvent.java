/*
 * Reports media data discarded upstream by pairing its MediaLoadData with the event time. Invoke
 * passes both values to onUpstreamDiscarded on each AnalyticsListener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.source.MediaLoadData;

public final class UpstreamDiscardedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Stored without copying, and null is not rejected here.
     */
    public final MediaLoadData mediaLoadData;

    public UpstreamDiscardedEvent(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onUpstreamDiscarded(this.eventTime, this.mediaLoadData);
    }
}
