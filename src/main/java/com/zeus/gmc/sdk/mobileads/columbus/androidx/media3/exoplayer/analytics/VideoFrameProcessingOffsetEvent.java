/*
 * Delivers a video frame processing offset total in microseconds together with the number of
 * frames it covers and the event time. Invoke forwards all three values unchanged to
 * onVideoFrameProcessingOffset.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class VideoFrameProcessingOffsetEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * No averaging is done here, so listeners receive the raw total. For example, a total of 30000
     * over 10 frames arrives as 30000, not 3000.
     */
    public final long totalProcessingOffsetUs;
    /**
     * No division happens in this class, so a count of zero is passed on without error.
     */
    public final int frameCount;

    public VideoFrameProcessingOffsetEvent(AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
        this.eventTime = eventTime;
        this.totalProcessingOffsetUs = totalProcessingOffsetUs;
        this.frameCount = frameCount;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onVideoFrameProcessingOffset(this.eventTime, this.totalProcessingOffsetUs, this.frameCount);
    }
}
