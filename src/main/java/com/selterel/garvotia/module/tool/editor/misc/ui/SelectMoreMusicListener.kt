/*
 * Applies a music pick to LocalMastFragment: the chosen range is set and applied, the holder's
 * music state is refreshed, and the track's id, title and path are stored. The music panel's id is
 * then looked up in TopMusicDao.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import musicdao.TopMusicDao

class SelectMoreMusicListener(
    private val fragment: LocalMastFragment, private val holder: LocalMastFragment.NormalViewHolder,
    private val musicPanel: MusicPanel
) : MusicSelectListener {
    /**
     * The single-argument callback is ignored, and only the ranged one applies a selection.
     */
    override fun onSelectMusic(mediaItem: MediaItem) {}
    override fun onSelectMusic(mediaItem: MediaItem, startPos: Int, endPos: Int, lrcPath: String?) {
        fragment.mViewModelMast.setMusicRange(mediaItem.path, startPos, endPos,-1L)
        fragment.mViewModelMast.applyMusicRange(mediaItem.path,startPos,endPos)
        holder.updateMusicState()
        fragment.operation!!.add("music")
        fragment.mViewModelMast.setMusicMediaId(mediaItem.mediaId)
        fragment.mViewModelMast.setMusicTitle(mediaItem.title)
        fragment.mViewModelMast.setMusicPath(mediaItem.path)
        fragment.isClearMusic = false
        fragment.mViewModelMast.refreshAfterMusicChange()
        // musicId becomes -1 when TopMusicDao has no entry for the track.
        musicPanel.musicId = TopMusicDao.getInstance().queryById(mediaItem.mediaId.toLong())?.id ?: -1L
    }
}
