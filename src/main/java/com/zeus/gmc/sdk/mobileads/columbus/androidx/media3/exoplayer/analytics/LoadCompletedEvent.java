/*
 * Records a completed media load as its event time, LoadEventInfo and MediaLoadData. Invoke
 * forwards all three, in that order, to onLoadCompleted on each AnalyticsListener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

/**
 * Same shape as the canceled-load event; only the listener callback invoked differs.
 */
public final class LoadCompletedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadEventInfo;
    /**
     * Stored by reference, so every listener sees the same MediaLoadData object.
     */
    public final MediaLoadData mediaLoadData;

    public LoadCompletedEvent(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onLoadCompleted(this.eventTime, this.loadEventInfo, this.mediaLoadData);
    }
}
