/*
 * Player page with no real video. The page shows the project's cover in an ImageView, and its
 * PlayerControl only keeps a playing flag and a position. Play is refused until
 * setStoryBoardReady(true), while exporting and while the stream is let go. Seeks are held between
 * 0 and the current storyboard's duration. Views are built in code in onCreateView and dropped in
 * onDestroyView, so the cover and margin setters hold their values and apply them once a view
 * exists. Size reports to the EditPlayerViewSizeListener are posted to run after layout, once from
 * onViewCreated and again from forceSurfaceChange.
 */
package com.selterel.mobile.engineapi.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lorlavia.mobile.tools.service.engine.EditPlayerViewSizeListener;
import com.selterel.mobile.engineapi.api.IPlayerApi;

import engine.EngineHolder;
import engine.ProjectItem;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The player page of the editors: shows the project (its cover, as the engine stand-in renders no
 * frames) and plays it through its player control, from 0 to the storyboard's duration.
 */
public class EditPlayerFragment extends Fragment implements IPlayerApi {

    /** Told when the player's stream was made again after the page was away. */
    public interface StreamRecreateListener {
        void onStreamRecreated();
    }

    private FrameLayout rootView;
    private ImageView coverView;
    private String coverUrl;
    private boolean exporting;
    private boolean looping;
    private boolean muted;
    private boolean storyBoardReady;
    /**
     * Starts true, so the first onPlayerActiveStream is not taken for a recreation.
     */
    private boolean streamActive = true;
    /**
     * Keeps onFirstInitSuccess to one call for the life of this fragment, though sizes may be
     * reported many times.
     */
    private boolean firstInitReported;
    private int marginLeft;
    private int marginRight;
    private EditPlayerViewSizeListener playerViewSizeListener;
    private StreamRecreateListener streamRecreateListener;

    private boolean playing;
    private int position;

    private final PlayerControl playerControl = new PlayerControl() {
        @Override
        public void play() {
            // A player with no storyboard yet, or one that is exporting, does not play.
            if (!storyBoardReady || exporting || !streamActive) {
                return;
            }
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void seek(int target, boolean precise) {
            // Clamped against the duration at call time, e.g. with 5000 ms a target of 7000 gives
            // 5000 and -10 gives 0; with no storyboard every seek gives 0.
            position = Math.max(0, Math.min(target, duration()));
        }

        @Override
        public void setPlayPosition(int target) {
            seek(target, true);
        }

        @Override
        public int getPlayPosition() {
            return position;
        }
    };

    /**
     * Ignores the type and data and just redraws the cover; does nothing once the view is gone.
     */
    private final DisplayControl displayControl = (type, data) -> {
        if (coverView != null) {
            coverView.invalidate();
        }
    };

    private static int duration() {
        QStoryboard storyboard = EngineHolder.getInstance().getCurrentStoryboard();
        return storyboard == null ? 0 : storyboard.getDuration();
    }

    @Override
    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return displayControl;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        coverView = new ImageView(inflater.getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cover fills the page; the root's side padding from applyMargin is what narrows it.
        rootView.addView(coverView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Margins set before the view existed are applied now.
        applyMargin();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads a cover URL that was set before the view existed.
        showCover();
        // Posted so it runs after layout, when the root's width and height are no longer 0.
        view.post(this::reportViewSize);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerControl.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are nulled so later setters and posted reports find no view and skip it.
        rootView = null;
        coverView = null;
    }

    private void reportViewSize() {
        if (playerViewSizeListener == null) {
            return;
        }
        if (!firstInitReported) {
            firstInitReported = true;
            playerViewSizeListener.onFirstInitSuccess();
        }
        if (rootView != null) {
            // The frame size is skipped when the view is already gone, but the stream size below
            // is still reported.
            playerViewSizeListener.onFrameSizeGet(rootView.getWidth(), rootView.getHeight());
        }
        ProjectItem item = EngineHolder.getInstance().getCurrentProjectItem();
        // With no current project the stream size is reported as 720 x 1280.
        int width = item == null ? 720 : item.streamWidth;
        int height = item == null ? 1280 : item.streamHeight;
        playerViewSizeListener.onStreamSizeInit(width, height);
    }

    private void showCover() {
        if (coverView != null && !TextUtils.isEmpty(coverUrl)) {
            Glide.with(this).load(coverUrl).into(coverView);
        }
    }

    private void applyMargin() {
        if (rootView != null) {
            rootView.setPadding(marginLeft, rootView.getPaddingTop(), marginRight, rootView.getPaddingBottom());
        }
    }

    public void setPlayerViewSizeListener(EditPlayerViewSizeListener listener) {
        playerViewSizeListener = listener;
    }

    public void setStreamRecreateListener(StreamRecreateListener listener) {
        streamRecreateListener = listener;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        // Loads now if the view exists; otherwise onViewCreated loads it later.
        showCover();
    }

    /**
     * While exporting the player stays paused.
     */
    public void setExporting(boolean exporting) {
        this.exporting = exporting;
        if (exporting) {
            playerControl.pause();
        }
    }

    public boolean isExporting() {
        return exporting;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setStoryBoardReady(boolean ready) {
        // Only allows play; it does not start playback.
        storyBoardReady = ready;
    }

    /**
     * Left and right space (px) around the picture.
     */
    public void setMargin(int left, int right) {
        marginLeft = left;
        marginRight = right;
        applyMargin();
    }

    /**
     * The page is back: the stream is made again, and the listener told when it had been let go.
     */
    public void onPlayerActiveStream() {
        // The listener hears only when onPlayerDeactiveStream came before; calling this twice in a
        // row reports nothing.
        boolean recreated = !streamActive;
        streamActive = true;
        if (recreated && streamRecreateListener != null) {
            streamRecreateListener.onStreamRecreated();
        }
    }

    /**
     * The page goes away: playback stops and the stream is let go.
     */
    public void onPlayerDeactiveStream() {
        playerControl.pause();
        streamActive = false;
    }

    /**
     * Reports the view's frame size again, as after a change of the surface.
     */
    public void forceSurfaceChange() {
        if (rootView != null) {
            // Posted for the same reason as in onViewCreated; with no view nothing is reported.
            rootView.post(this::reportViewSize);
        }
    }
}
