/*
 * Records a canceled media load as three values: the event time, the LoadEventInfo for the load,
 * and its MediaLoadData. Invoke forwards all three, in that order, to onLoadCanceled on each
 * AnalyticsListener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

/**
 * Its fields are final, so one instance can be dispatched to any number of listeners without being
 * rebuilt.
 */
public final class LoadCanceledEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;

    public LoadCanceledEvent(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    /**
     * The argument order matches the constructor's order, which keeps the stored fields aligned
     * with the listener parameters.
     */
    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onLoadCanceled(this.eventTime, this.loadEventInfo, this.mediaLoadData);
    }
}
