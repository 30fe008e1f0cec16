/*
 * Reports that a first frame was rendered by storing the output object it went to and a render
 * time in milliseconds. All three values are forwarded unchanged to onRenderedFirstFrame.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class RenderedFirstFrameEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Typed as Object, and its type is not checked here, so whatever output the caller supplied is
     * passed on as is.
     */
    public final Object output;
    public final long renderTimeMs;

    public RenderedFirstFrameEvent(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        this.eventTime = eventTime;
        this.output = output;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onRenderedFirstFrame(this.eventTime, this.output, this.renderTimeMs);
    }
}
