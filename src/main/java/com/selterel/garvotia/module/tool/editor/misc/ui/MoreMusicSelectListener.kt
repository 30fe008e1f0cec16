/*
 * Applies a track picked from the extended music list to the Mast editor. The view model replaces
 * the music and trims it to the chosen start and end range, and the holder seeks back to the start
 * after a delay. The choice is then recorded as a "music" operation and stored in the view model
 * as id, title and path. The music panel's id is resolved from the local TopMusic table.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.wecycle.module.db.entity.TopMusic
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import musicdao.TopMusicDao

class MoreMusicSelectListener(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder,
    private val musicPanel: MusicPanel
) : MusicSelectListener {

    /**
     * Only the overload that carries a range acts on a selection; this one ignores it.
     */
    override fun onSelectMusic(mediaItem: MediaItem) {
        // no-op
    }

    override fun onSelectMusic(mediaItem: MediaItem, startPos: Int, endPos: Int, lrcPath: String?) {
        fragment.mViewModelMast.replaceMusic(mediaItem.path, startPos, endPos, -1L)
        fragment.mViewModelMast.updateMusicRange(mediaItem.path, startPos, endPos)
        holder.seekToStartDelayed()
        fragment.operation!!.add("music")
        fragment.mViewModelMast.setMusicId(mediaItem.mediaId)
        fragment.mViewModelMast.setMusicTitle(mediaItem.title)
        fragment.mViewModelMast.setMusicPath(mediaItem.path)
        fragment.isClearMusic = false
        fragment.mViewModelMast.reportMusicChanged()
        val music: TopMusic? = TopMusicDao.getInstance().queryById(mediaItem.mediaId.toLong())
        // When the media id has no TopMusic row, the panel's music id becomes -1.
        musicPanel.musicId = if (music != null) music.id else -1L
    }
}
