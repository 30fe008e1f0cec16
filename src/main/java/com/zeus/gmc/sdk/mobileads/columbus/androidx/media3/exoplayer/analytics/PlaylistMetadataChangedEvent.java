/*
 * Wraps updated playlist metadata with its event time. Invoke hands both values to
 * onPlaylistMetadataChanged on each AnalyticsListener the listener set iterates over.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlaylistMetadataChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * Stored by reference without copying, so all listeners share this MediaMetadata object.
     */
    public final MediaMetadata mediaMetadata;

    public PlaylistMetadataChangedEvent(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
        this.eventTime = eventTime;
        this.mediaMetadata = mediaMetadata;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlaylistMetadataChanged(this.eventTime, this.mediaMetadata);
    }
}
