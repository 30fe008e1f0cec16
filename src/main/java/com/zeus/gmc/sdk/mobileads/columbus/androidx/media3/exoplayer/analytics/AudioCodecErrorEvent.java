/*
 * Packages an audio codec failure with its event time so a listener set can deliver it later. Its
 * invoke casts each listener to AnalyticsListener and forwards both stored values to
 * onAudioCodecError.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AudioCodecErrorEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final Exception audioCodecError;

    public AudioCodecErrorEvent(AnalyticsListener.EventTime eventTime, Exception audioCodecError) {
        this.eventTime = eventTime;
        this.audioCodecError = audioCodecError;
    }

    /**
     * The cast throws ClassCastException if the listener set passes an object that is not an
     * AnalyticsListener.
     */
    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onAudioCodecError(this.eventTime, this.audioCodecError);
    }
}
