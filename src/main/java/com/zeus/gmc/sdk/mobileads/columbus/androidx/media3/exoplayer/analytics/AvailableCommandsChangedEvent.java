/*
 * Wraps a change in the player's available commands with its event time. The listener set calls
 * invoke once per registered listener, and each call casts the listener and passes both values to
 * onAvailableCommandsChanged.
 */
package com.zeus.gmc.sdk.mobileads.columbus.androidx.media3.exoplayer.analytics;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AvailableCommandsChangedEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    /**
     * The same Commands instance is passed to every listener, because invoke reads this field on
     * each call.
     */
    public final Player.Commands commands;

    public AvailableCommandsChangedEvent(AnalyticsListener.EventTime eventTime, Player.Commands commands) {
        this.eventTime = eventTime;
        this.commands = commands;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).onAvailableCommandsChanged(this.eventTime, this.commands);
    }
}
