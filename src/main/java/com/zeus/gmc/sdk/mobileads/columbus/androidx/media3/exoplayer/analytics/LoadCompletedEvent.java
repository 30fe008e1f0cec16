package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.util.ListenerSet;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.source.LoadEventInfo;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.source.MediaLoadData;

/**
 * Holds one onLoadCompleted call with the same two payloads as LoadCanceledEvent; only the
 * listener method differs, so keep their fields in step.
 */
public final class LoadCompletedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;

    public LoadCompletedEvent(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    /**
     * The listener is cast to AnalyticsListener without a check.
     */
    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onLoadCompleted(this.eventTime, this.loadEventInfo, this.mediaLoadData);
    }
}
