/*
 * Reports a new repeat mode as a raw int alongside its event time. Invoke passes both values to
 * onRepeatModeChanged on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class RepeatModeChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * No range check is made here, so any int value reaches listeners unchanged.
     */
    public final int repeatMode;

    public RepeatModeChangedEvent(AnalyticsListener.EventTime eventTime, int repeatMode) {
        this.eventTime = eventTime;
        this.repeatMode = repeatMode;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onRepeatModeChanged(this.eventTime, this.repeatMode);
    }
}
