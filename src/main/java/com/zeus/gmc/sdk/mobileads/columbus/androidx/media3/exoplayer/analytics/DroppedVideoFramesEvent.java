/*
 * Reports dropped video frames by storing a frame count and an elapsed time in milliseconds with
 * the event time. All three values are forwarded unchanged to onDroppedVideoFrames on each
 * listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class DroppedVideoFramesEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * No range check is made, so zero or negative counts reach listeners as they are.
     */
    public final int droppedFrames;
    public final long elapsedMs;

    public DroppedVideoFramesEvent(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        this.eventTime = eventTime;
        this.droppedFrames = droppedFrames;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onDroppedVideoFrames(this.eventTime, this.droppedFrames, this.elapsedMs);
    }
}
