/*
 * Wraps changed track-selection parameters with the event time of the change. When the listener
 * set dispatches it, invoke casts each listener to AnalyticsListener and calls
 * onTrackSelectionParametersChanged with both values.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class TrackSelectionParametersChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Stored by reference as supplied, so every listener receives the same parameters object.
     */
    public final TrackSelectionParameters trackSelectionParameters;

    public TrackSelectionParametersChangedEvent(AnalyticsListener.EventTime eventTime, TrackSelectionParameters trackSelectionParameters) {
        this.eventTime = eventTime;
        this.trackSelectionParameters = trackSelectionParameters;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onTrackSelectionParametersChanged(this.eventTime, this.trackSelectionParameters);
    }
}
