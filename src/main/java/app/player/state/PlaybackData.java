/*
 * Holds player state (source and scaled size, window rectangle, play flag, progress values, frame
 * size) and pushes changes to registered PlayerProgressListener instances. Most setters compare
 * against the stored value and notify only on a change. setTotalProgress always notifies, and
 * setCoverProgress notifies whenever it is asked to, even for the same value. Each notify method
 * loops over the listeners and logs the elapsed milliseconds at verbose level. Progress and total
 * progress are also written to the InfoHelper singleton on every set call.
 */
package app.player.state;

import android.graphics.Rect;

import com.selterel.mobile.engine.Output;
import com.selterel.mobile.engineapi.moudle.InfoHelper;

import playback.PlayerProgressListener;

import logging.Logger;

public class PlaybackData {
    /**
     * Used as the log tag with an "IEP:" prefix in every notify method.
     */
    public final static String TAG = "BasicData";

    public int sourceWidth, sourceHeight;
    public int scaledWidth, scaledHeight;
    public Rect windowRect = new Rect();

    public boolean playing;

    /**
     * Before any setter runs, the defaults report progress 3500 out of a total of 10000.
     */
    public int totalProgress = 10000;
    public int progress = 3500;
    public int coverProgress = 0;

    public int frameWidth;
    public int frameHeight;

    public int getCoverProgress() {
        return coverProgress;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * Every notify method iterates this collection; clearListeners empties it.
     */
    public Output<PlayerProgressListener> listeners = new Output<>();

    public Output<PlayerProgressListener> getListeners() {
        return listeners;
    }

    public int getProgress() {
        return progress;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public Rect getWindowRect() {
        return windowRect;
    }

    public boolean isPlaying() {
        return playing;
    }

    public final void notifyCoverProgress2() {
        long tic = System.currentTimeMillis();
        for (PlayerProgressListener listener : listeners) {
            listener.onCoverProgressChanged(coverProgress);
        }
        long toc = System.currentTimeMillis();
        Logger.verbose("IEP:" + TAG, "notifyCoverProgress(" + (toc - tic) + ")");
    }

    public final void notifyFrameSize2() {
        long tic = System.currentTimeMillis();
        for (PlayerProgressListener listener : listeners) {
            // the frame size is not passed on to listeners
        }
        long toc = System.currentTimeMillis();
        Logger.verbose("IEP:" + TAG, "notifyFrameSize(" + (toc - tic) + ")");
    }

    public final void notifyPlayState2() {
        long tic = System.currentTimeMillis();
        for (PlayerProgressListener listener : listeners) {
            listener.onPlayStateChanged(playing);
        }
        long toc = System.currentTimeMillis();
        Logger.verbose("IEP:" + TAG, "notifyPlayState(" + (toc - tic) + ")");
    }

    public final void notifyProgress2() {
        long tic = System.currentTimeMillis();
        for (PlayerProgressListener listener : listeners) {
            listener.onProgressChanged(getProgress());
        }
        long toc = System.currentTimeMillis();
        Logger.verbose("IEP:" + TAG, "notifyProgress(" + (toc - tic) + ")");
    }

    public final void notifyTotalProgress2() {
        long tic = System.currentTimeMillis();
        for (PlayerProgressListener listener : listeners) {
            listener.onTotalProgressChanged(totalProgress);
        }
        long toc = System.currentTimeMillis();
        Logger.verbose("IEP:" + TAG, "notifyTotalProgress(" + (toc - tic) + ")");
    }

    public final void notifyWindowSize2() {
        long tic = System.currentTimeMillis();
        for (PlayerProgressListener listener : listeners) {
            listener.onWindowSizeChanged(windowRect);
        }
        long toc = System.currentTimeMillis();
        Logger.verbose("IEP:" + TAG, "notifyWindowSize(" + (toc - tic) + ")");
    }

    public void setCoverProgress(int coverProgress) {
        setCoverProgressAndNotify(coverProgress, true);
    }

    /**
     * There is no equality check, so the same value notifies again; passing false stores it
     * silently.
     */
    public void setCoverProgressAndNotify(int coverProgress, boolean notify) {
        this.coverProgress = coverProgress;
        if (notify) {
            notifyCoverProgress2();
        }
    }

    /**
     * Returns early when both dimensions are unchanged, so repeated sizes produce no notification.
     */
    public void setFrameSize(int frameWidth, int frameHeight) {
        if (this.frameWidth == frameWidth && this.frameHeight == frameHeight) {
            return;
        }
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        notifyFrameSize2();
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            notifyPlayState2();
        }
    }

    /**
     * Listeners hear only real changes, but InfoHelper gets the progress on every call, even when
     * it is unchanged.
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            notifyProgress2();
        }

        InfoHelper.getInstance().put(InfoHelper.Key.Progress, this.progress);
    }

    /**
     * Stores the source size and derives a scaled size without notifying anyone. The fields start
     * at zero, so a first call with 0x0 returns early.
     */
    public void setSourceSize(int width, int height) {
        if (sourceWidth == width && sourceHeight == height) {
            return;
        }

        this.sourceWidth = width;
        this.sourceHeight = height;

        int scaledWidth;
        int scaledHeight;

        int maxLength = 480;

        // the shorter side is scaled to 480
        if (width > height) {
            // Float division keeps the aspect ratio from being truncated early, and only the final
            // cast truncates: 1920x1080 gives 853x480, and 1080x1920 gives 480x853. With zero
            // height and positive width the ratio is Infinity, which the int cast turns into
            // Integer.MAX_VALUE.
            scaledWidth = (int) (width * 1.0f / height * maxLength);
            scaledHeight = maxLength;
        } else {
            // Square sizes also take this branch, so 500x500 becomes 480x480.
            scaledWidth = maxLength;
            scaledHeight = (int) (height * 1.0f / width * maxLength);
        }

        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /**
     * Stores the value and notifies even when it is unchanged, then publishes it to InfoHelper.
     */
    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        notifyTotalProgress2();

        InfoHelper.getInstance().put(InfoHelper.Key.TotalProgress, this.totalProgress);
    }

    /**
     * Compares all four edges and copies them into the existing windowRect instead of keeping the
     * argument, so the caller may reuse its Rect. Listeners receive this shared windowRect
     * instance.
     */
    public void setWindowRect(Rect rect) {
        if (windowRect.left == rect.left && //
                windowRect.top == rect.top && //
                windowRect.right == rect.right && //
                windowRect.bottom == rect.bottom) {

            return;
        }

        windowRect.left = rect.left;
        windowRect.top = rect.top;
        windowRect.right = rect.right;
        windowRect.bottom = rect.bottom;

        notifyWindowSize2();
    }

    public void clearListeners() {
        this.listeners.clear();
    }

}
