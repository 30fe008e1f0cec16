/*
 * Shows music options as reset, clear and more-music rows that forward taps to MusicPanelListener.
 * Set mode before setupViews runs, because the clear row's visibility and click handler are
 * decided only there, and only MODE_EDIT shows it. musicId and audioList are just stored for
 * callers.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.view.View
import android.widget.LinearLayout
import com.dordeno.vivashow.lyric.LyricInfoEntity
import com.selterel.garvotia.module.tool.editor.R

class MusicPanel : BasePanel() {

    override fun getLayoutId(): Int {
        return R.layout.module_tool_editor_panel_music
    }

    private lateinit var resetMudicItem: LinearLayout
    private lateinit var clearMusicItem: LinearLayout
    private lateinit var moreMusicItem: LinearLayout

    override fun init() {
    }

    override fun setupViews(view: View) {
        resetMudicItem = view.findViewById(R.id.bg_music_reset)
        resetMudicItem.setOnClickListener { this.notifyReset(it) }

        clearMusicItem = view.findViewById(R.id.ll_clear_music_item)
        // Any mode other than MODE_EDIT, including MODE_PREVIEW, hides the clear row and leaves it
        // without a click handler.
        if (mode == MODE_EDIT) {
            clearMusicItem.visibility = View.VISIBLE
            clearMusicItem.setOnClickListener { this.notifyClear(it) }
        } else {
            clearMusicItem.visibility = View.GONE
        }

        moreMusicItem = view.findViewById(R.id.ll_more_music_item)
        moreMusicItem.setOnClickListener { this.notifyMore(it) }
    }

    /**
     * Read at tap time, so a listener assigned after setupViews still receives clicks; with no
     * listener, taps do nothing.
     */
    var listener: MusicPanelListener? = null
    /**
     * Read only in setupViews, so changing it afterwards does not show or hide the clear row.
     */
    var mode: Int = MODE_NORMAL
    private fun notifyReset(v: View) {
        listener?.onResetClick()
    }

    private fun notifyClear(v: View) {
        listener?.onClearClick()
    }

    private fun notifyMore(v: View) {
        listener?.onMoreClick()
    }

    /**
     * 设置当前音乐 id
     */
    var musicId: Long = 0

    fun setSongId(musicId: Long) {
        this.musicId = musicId
    }

    /**
     * audioList lives in the companion object, so every MusicPanel instance shares one list.
     */
    companion object {
        const val TAG = "MusicPanel"

        const val MODE_NORMAL = 0

        const val MODE_EDIT = 1

        const val MODE_PREVIEW = 2

        /**
         * 可选的音频列表
         */
        var audioList: List<LyricInfoEntity.AudiolistBean>? = null
    }

    interface MusicPanelListener {

        fun onResetClick()

        fun onClearClick()

        fun onMoreClick()
    }
}
