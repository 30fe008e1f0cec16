package com.selterel.mobile.engineapi.api;

import android.graphics.Rect;

/**
 * The editor engine's player: its playback and its display.
 */
public interface IPlayerApi {
    PlayerControl getPlayerControl();

    DisplayControl getDisplayControl();

    interface PlayerControl {
        void play();

        void pause();

        boolean isPlaying();

        /**
         * Moves to the position (ms); precise asks for the exact frame rather than the nearest key
         * frame.
         */
        void seek(int position, boolean precise);

        void setPlayPosition(int position);

        int getPlayPosition();
    }

    interface DisplayControl {
        /**
         * Redraws the current frame after an edit of the given kind.
         */
        void refreshDisplay(int type, Object data);

        /**
         * Sets the part of the frame the picture is drawn in, and redraws.
         */
        default void setDisplayRegion(Rect region) {
            refreshDisplay(0, region);
        }

        /**
         * setDisplayRegion for a caller off the main thread.
         */
        default void postDisplayRegion(Rect region) {
            setDisplayRegion(region);
        }
    }
}
