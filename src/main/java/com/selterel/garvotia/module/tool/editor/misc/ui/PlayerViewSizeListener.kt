/*
 * Receives editor player view events for LocalMastFragment. The first successful init marks the
 * player as initialized in the view model and starts playback. Size events log the size and store
 * the frame or stream size in the engine's preview info.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.lorlavia.mobile.tools.service.engine.EditPlayerViewSizeListener
import engine.EngineLogger
import logging.Logger

class PlayerViewSizeListener(private val fragment: LocalMastFragment) : EditPlayerViewSizeListener {
    override fun onFirstInitSuccess() {
        Logger.log("LocalMastFragment", "[onFirstInitSuccess]")
        // The view model is told first, so its state is set before play() runs.
        fragment.mViewModelMast.onPlayerInitialized()
        fragment.play()
    }

    override fun onFrameSizeGet(width: Int, height: Int) {
        EngineLogger.logSize("[onFrameSizeGet] width: ", width, " height: ", height, "LocalMastFragment")
        fragment.mViewModelMast.getEngine().getDataApi().getPreviewInfo().setFrameSize(width, height)
    }


    override fun onStreamSizeInit(width: Int, height: Int) {
        EngineLogger.logSize("[onStreamSizeInit] width: ", width, " height: ", height, "LocalMastFragment")

        fragment.mViewModelMast.getEngine().getDataApi().getPreviewInfo()
            .setStreamSize(width, height)
        // Once the stream size is stored, the player's bottom margin is reset to 0.
        fragment.setPlayerBottomMargin(0, true)
    }
}
