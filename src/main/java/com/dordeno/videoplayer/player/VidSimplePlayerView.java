/*
 * Hosts an ExoPlayer's video output in a TextureView inside an AspectRatioFrameLayout and keeps
 * that frame's aspect ratio in step with the decoded video. init builds the view tree during
 * construction, and setPlayer then binds one external player, moving the texture view and the
 * shared PlayerListener from the old player to the new one. The playback calls prepareAndPlay,
 * play, pause and setPlayWhenReady act only while a player is bound and otherwise do nothing, so
 * setPlayer must come first. The listener passes the ready state to PlayReadyListener and size
 * changes to AspectRatioListener, then resizes the frame.
 */
package com.dordeno.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoSize;
import com.dordeno.videoplayer.R;

import com.selterel.garvotia.module.tool.editor.misc.dialog.RoundOutlineProvider;

/**
 * 播放View
 */
public class VidSimplePlayerView extends FrameLayout {

    /**
     * Set only by setPlayer and cleared by release; every control method checks it for null.
     */
    public ExoPlayer player;

    public TextureView textureView;
    public AspectRatioFrameLayout aspectRatioLayout;
    public PlayReadyListener playReadyListener;
    public AspectRatioListener aspectRatioListener;
    /**
     * One instance for the view's whole life, so removeListener in setPlayer gets the same object
     * that addListener added.
     */
    public PlayerListener playerListener = new PlayerListener();

    public VidSimplePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VidSimplePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidSimplePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly here; if
        // fl_content_frame is absent, aspectRatioLayout is null and addView below throws.
        LayoutInflater.from(getContext()).inflate(R.layout.vid_simple_player_view_layout, this);
        aspectRatioLayout = findViewById(R.id.fl_content_frame);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Built in code and inserted at index 0, so it sits beneath any other children of the
        // content frame.
        textureView = new TextureView(getContext());
        textureView.setLayoutParams(lp);
        aspectRatioLayout.addView(textureView, 0);
    }

    /**
     * Throws IllegalStateException with no message when the flag is false; setPlayer passes
     * whether the current looper is the main one.
     */
    public static void checkMainThread(boolean isMain) {
        if (!isMain) {
            throw new IllegalStateException();
        }
    }

    public final class PlayerListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Runs on every change into STATE_READY, which can happen again after buffering or a
            // seek, not just once per source.
            if (playbackState == Player.STATE_READY && playReadyListener != null) {
                playReadyListener.onPlayReady();
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize size) {
            // Zero width or height falls back to a square ratio of 1. Otherwise the pixel ratio
            // corrects non-square pixels: 1440 x 1080 with pixelWidthHeightRatio 1.333 gives 1440
            // * 1.333 / 1080 ≈ 1.78, the same as 1920 x 1080 with ratio 1.
            float videoAspectRatio =
                    (size.height == 0 || size.width == 0)
                            ? 1f
                            : (size.width * size.pixelWidthHeightRatio) / size.height;
            // The listener hears the new ratio before the frame is resized.
            if (aspectRatioListener != null) {
                aspectRatioListener.onAspectRatioChanged(videoAspectRatio);
            }
            applyAspectRatio(videoAspectRatio, aspectRatioLayout);
        }

        @Override
        public void onRenderedFirstFrame() {
        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }

    /**
     * Null-tolerant; the frame then fits its children to this width-to-height ratio under its
     * current resize mode.
     */
    public void applyAspectRatio(float videoAspectRatio, @Nullable AspectRatioFrameLayout content) {
        if (content != null) {
            content.setAspectRatio(videoAspectRatio);
        }
    }

    public interface PlayReadyListener {

        /**
         * PlayReady callback, the player executes this callback when it's ready to be played.
         */
        void onPlayReady();

    }

    public final MediaSource buildMediaSource(String url) {
        Uri uri = Uri.parse(url);
        // A plain prefix test: http and https URLs both use the HTTP factory, while anything else,
        // such as a file path or content URI, goes through DefaultDataSourceFactory with the user
        // agent "preview".
        DataSource.Factory factory = url.startsWith("http") ? new DefaultHttpDataSource.Factory()
                : new DefaultDataSourceFactory(getContext(), "preview");
        // Always a progressive source, so the URL must name a single media file rather than an
        // adaptive stream manifest.
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Callback with aspect ratio change, do something:
     *
     * @see VidSimplePlayerView#setOnVideoAspectRatioListener(AspectRatioListener)
     */
    public interface AspectRatioListener {
        void onAspectRatioChanged(float videoAspectRatio);
    }

    public void release() {
        // Only the aspect ratio listener is dropped; the play-ready listener stays set. Once the
        // player is released and forgotten, later control calls do nothing until setPlayer binds
        // another.
        aspectRatioListener = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * @param playWhenReady true: reprodução automática; false: pausa a reprodução
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public void prepareAndPlay(String path) {
        if (player != null) {
            // Replaces any current media, then prepare starts loading and playWhenReady lets
            // playback begin as soon as the player is ready.
            player.setMediaSource(buildMediaSource(path));
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    public void setOnPlayReadyListener(PlayReadyListener playReadyListener) {
        this.playReadyListener = playReadyListener;
    }

    public void setOnVideoAspectRatioListener(AspectRatioListener aspectRatioListener) {
        this.aspectRatioListener = aspectRatioListener;
    }

    /**
     * Sets the {@link ExoPlayer} to use. Must be called on the main thread. The previous player's
     * listener and texture view are detached, and the new player's video output is attached to
     * this view's texture view.
     */
    public void setPlayer(@Nullable ExoPlayer player) {
        checkMainThread(Looper.myLooper() == Looper.getMainLooper());
        // Rebinding the same player, including null over null, returns early, so the listener is
        // never added twice.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
            if (textureView != null) {
                this.player.clearVideoTextureView(textureView);
            }
        }
        this.player = player;
        if (player != null) {
            if (textureView != null) {
                player.setVideoTextureView(textureView);
            }
            player.addListener(playerListener);
        }
    }

    public void setPlayerCorner(float radius) {
        // The outline built for radius affects drawing only because setClipToOutline on the next
        // line turns clipping on.
        textureView.setOutlineProvider(new RoundOutlineProvider(radius));
        textureView.setClipToOutline(true);
    }

    public void setResizeMode(int resizeMode) {
        // Takes one of AspectRatioFrameLayout's RESIZE_MODE constants, which decide how the ratio
        // from onVideoSizeChanged fits the frame's bounds.
        if (aspectRatioLayout != null) {
            aspectRatioLayout.setResizeMode(resizeMode);
        }
    }

}
