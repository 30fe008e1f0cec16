/*
 * Records the release of an audio track by keeping its event time and AudioSink configuration.
 * When a listener set fires the event, invoke calls onAudioTrackReleased with both values on each
 * listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.util.ListenerSet;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.audio.AudioSink;

public final class AudioTrackReleasedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Stored by reference exactly as supplied, so every listener receives the same configuration
     * object.
     */
    public final AudioSink.AudioTrackConfig audioTrackConfig;

    public AudioTrackReleasedEvent(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig) {
        this.eventTime = eventTime;
        this.audioTrackConfig = audioTrackConfig;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onAudioTrackReleased(this.eventTime, this.audioTrackConfig);
    }
}
