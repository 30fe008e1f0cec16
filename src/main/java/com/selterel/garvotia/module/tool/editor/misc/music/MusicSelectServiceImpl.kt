package com.selterel.garvotia.module.tool.editor.misc.music

import android.app.Activity
import android.content.Intent
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.lorlavia.mobile.tools.service.tool.editor.EditorType

/**
 * The editors' music pick: opens MusicSelectActivity over the device's music; the picked track
 * comes back to the listener of the latest call.
 */
class MusicSelectServiceImpl : IMusicSelectService2 {

    override fun startTopMusicSelectActivity(
        activity: Activity, showTop: Boolean, editorType: EditorType?,
        selectedMusicId: String?, minDuration: Int, maxDuration: Int, listener: MusicSelectListener?
    ) {
        MusicSelectActivity.listener = listener
        activity.startActivity(
            Intent(activity, MusicSelectActivity::class.java)
                .putExtra(MusicSelectActivity.EXTRA_SELECTED, selectedMusicId)
                .putExtra(MusicSelectActivity.EXTRA_MIN_DURATION, minDuration)
                .putExtra(MusicSelectActivity.EXTRA_MAX_DURATION, maxDuration)
        )
    }

    /** Drops the listener still waiting for a pick. */
    override fun onRelease() {
        MusicSelectActivity.listener = null
    }
}
