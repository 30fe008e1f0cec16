package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.view.View;

/**
 * What an editor's view holder does for its player and panels as the edit goes on: it places the
 * player and the panel or tool bars, shows the playing state and the export progress. The lyric
 * and mast editors name their bars differently, so every member but the export progress does
 * nothing unless the holder overrides it.
 */
public interface ProgressControl {
    default void setPanelTranslation(int translation) {
    }

    default int getPanelHeight() {
        return 0;
    }

    default void setPanelTopMargin(int topMargin) {
    }

    default void setPlayerTranslation(int translation) {
    }

    default void setPlayerTopMargin(int topMargin) {
    }

    default int getPlayerHeight() {
        return 0;
    }

    default void setPanelVisibility(int visibility) {
    }

    default void setFullScreen(boolean isFull) {
    }

    default void setPlaying(boolean isPlaying) {
    }

    default void setPlayerVisibility(int visibility) {
    }

    default void onViewClick(View view) {
    }

    default void showYesNo() {
    }

    default void resetView() {
    }

    default void dismissYesNo() {
    }

    default int getTopBarHeight() {
        return 0;
    }

    default void setToolBarTranslation(int translation) {
    }

    default void setToolBarTopMargin(int topMargin) {
    }

    default int getBottomBarHeight() {
        return 0;
    }

    default void setTopBarVisibility(int visibility) {
    }

    default void onPlayStateChanged(boolean isPlaying) {
    }

    default void setBottomBarVisibility(int visibility) {
    }

    default void addCustomView(View view) {
    }

    default void onShowLoading() {
    }

    default void onHideLoading() {
    }

    void setProgress(int progress);

    void setTotalProgress(int progress);
}
