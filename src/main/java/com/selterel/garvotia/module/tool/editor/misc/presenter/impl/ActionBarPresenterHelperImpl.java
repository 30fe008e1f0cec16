/*
 * Connects the editor's player to an action bar control. The constructor builds an
 * EditorActionBarControl whose methods each fetch the host's action bar, then registers a
 * PlayerProgressListener that routes total-progress and progress events into that control. It ends
 * by seeding the total progress from the player API's current value. The control field is shared
 * by the listener, the seeding call and getControl, so it must be assigned before either of the
 * first two runs.
 */
package com.selterel.garvotia.module.tool.editor.misc.presenter.impl;

import android.graphics.Rect;

import com.lorlavia.mobile.tools.service.tool.editor.EditorActionBarControl;

import player.PlayerProgressListener;
import presenter.ActionBarPresenterHelper;

/**
 * 视频控制条
 */
public class ActionBarPresenterHelperImpl implements ActionBarPresenterHelper {

    /**
     * Supplies both the action bar and the engine whose player output feeds it; set once in the
     * constructor.
     */
    public ActionBarHost host;

    public ActionBarPresenterHelperImpl(ActionBarHost host) {
        this.host = host;
        // Assigned first because the listener registered below and the seeding call at the end
        // both read this field through the outer instance; an event reaching a null control would
        // throw.
        this.control = new EditorActionBarControl() {
            @Override
            public void setTotalProgress(int totalProgress) {
                host.getActionBar();
            }

            @Override
            public void setProgress(int progress) {
                host.getActionBar();
            }

            @Override
            public void setType(Type type) {
                // A switch over an enum throws NullPointerException for a null type, and any
                // constant not listed passes through with no effect.
                switch (type) {
                    case NoProgress:
                        host.getActionBar();
                        host.getActionBar();
                        break;
                    case HasProgress:
                        host.getActionBar();
                        host.getActionBar();
                        break;
                    case Gone:
                        host.getActionBar();
                        break;
                }
            }
        };

        // Cover-progress, video-window and frame-size events are ignored here; only total progress
        // and progress reach the control, and a play-state change only fetches the action bar.
        host.getEnginePro().getDataApi().getPlayerApi()
                .getPlayerOutput().register(new PlayerProgressListener() {
            @Override
            public void onTotalProgress(int totalProgress) {
                control.setTotalProgress(totalProgress);
            }

            @Override
            public void onCoverProgress(int coverProgress) {
            }

            @Override
            public void onProgressChanged(int progress) {
                control.setProgress(progress);
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                host.getActionBar();
            }

            @Override
            public void onVideoWindowChanged(Rect videoWindow) {
            }

            @Override
            public void onFrameSizeChanged(int frameWidth, int frameHeight) {
            }
        });

        // Seeds the total from the player's current value, so the control starts with a total even
        // before any onTotalProgress event fires.
        getControl().setTotalProgress(host.getEnginePro().getDataApi().getPlayerApi().getTotalProgress());
    }

    public EditorActionBarControl control;

    @Override
    public EditorActionBarControl getControl() {
        return control;
    }

}
