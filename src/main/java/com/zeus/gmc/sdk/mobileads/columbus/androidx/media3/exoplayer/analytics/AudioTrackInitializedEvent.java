/*
 * Carries the configuration of a newly initialized audio track along with its event time. Unlike
 * most sibling events, it uses the columbus ListenerSet and AudioSink types, and invoke hands both
 * values to onAudioTrackInitialized on each listener.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.common.util.ListenerSet;
import com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.audio.AudioSink;

public final class AudioTrackInitializedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final AudioSink.AudioTrackConfig audioTrackConfig;

    public AudioTrackInitializedEvent(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig) {
        this.eventTime = eventTime;
        this.audioTrackConfig = audioTrackConfig;
    }

    /**
     * AnalyticsListener is not imported here, so the cast targets the type of that name in this
     * same package.
     */
    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onAudioTrackInitialized(this.eventTime, this.audioTrackConfig);
    }
}
