/*
 * Records a failed load as five values: the event time, the load info, the media load data, the
 * IOException raised, and a canceled flag. Invoke forwards all five, in constructor order, to
 * onLoadError on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.IOException;

public final class LoadErrorEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    /**
     * Passed through as given, and null is not rejected here.
     */
    public final IOException error;
    /**
     * Delivered alongside the error without being checked against it, so listeners get both values
     * exactly as they were reported.
     */
    public final boolean wasCanceled;

    public LoadErrorEvent(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onLoadError(this.eventTime, this.loadEventInfo, this.mediaLoadData, this.error, this.wasCanceled);
    }
}
