/*
 * Delivers a block of parsed metadata together with its event time. Invoke casts each listener to
 * AnalyticsListener and calls onMetadata with the two stored values.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class MetadataEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * The same Metadata reference is shared by every listener that receives this event.
     */
    public final Metadata metadata;

    public MetadataEvent(AnalyticsListener.EventTime eventTime, Metadata metadata) {
        this.eventTime = eventTime;
        this.metadata = metadata;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onMetadata(this.eventTime, this.metadata);
    }
}
