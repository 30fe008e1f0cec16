/*
 * Lists device music as a single-choice list and returns one pick to a listener held in a static
 * field. onCreate reads the duration limits and the current selection from the intent, loads
 * tracks through loadTracks and checks the row matching the selection. A tap reports the track to
 * the listener and finishes the page. The listener is read and cleared at tap time, so it must be
 * set before the user picks.
 */
package com.selterel.garvotia.module.tool.editor.misc.music

import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.music.MusicSelectListener

/**
 * The music library of the music pick: the device's music at least EXTRA_MIN_DURATION ms long.
 * A tap hands the track to the waiting listener, cut to at most EXTRA_MAX_DURATION ms from its
 * start, and closes the page.
 */
class MusicSelectActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SELECTED = "selected_music"
        const val EXTRA_MIN_DURATION = "min_duration"
        const val EXTRA_MAX_DURATION = "max_duration"

        /** The listener of the latest startTopMusicSelectActivity; cleared once a track is picked. */
        @JvmStatic
        var listener: MusicSelectListener? = null
    }

    private val tracks = ArrayList<MediaItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras default to 0 and Int.MAX_VALUE, so with no limits every music track is
        // listed and none is cut.
        val minDuration = intent.getIntExtra(EXTRA_MIN_DURATION, 0)
        val maxDuration = intent.getIntExtra(EXTRA_MAX_DURATION, Int.MAX_VALUE)
        val selected = intent.getStringExtra(EXTRA_SELECTED)
        loadTracks(minDuration)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice,
            tracks.map { if (it.artist.isNullOrEmpty()) it.title else "${it.title} - ${it.artist}" })
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // The selection matches either a media id or a file path; with no match, or no extra, no
        // row is checked.
        tracks.indexOfFirst { it.mediaId == selected || it.path == selected }
            .takeIf { it >= 0 }?.let { list.setItemChecked(it, true) }
        list.setOnItemClickListener { _, _, position, _ ->
            val track = tracks[position]
            // Example: a 200000 ms track with maxDuration 60000 ends at 60000, while a 30000 ms
            // track keeps 30000.
            val end = minOf(track.duration, maxDuration.toLong()).toInt()
            listener?.let {
                // Cleared before the calls, so only the first tap reaches the listener even if
                // more taps arrive before finish.
                listener = null
                it.onSelectMusic(track)
                it.onSelectMusic(track, 0, end, null)
            }
            finish()
        }
        setContentView(list)
    }

    private fun loadTracks(minDuration: Int) {
        val columns = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.DURATION
        )
        // The minimum duration is passed as a selection argument, and rows come back sorted by
        // title; a null cursor leaves the list empty.
        contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
            "${MediaStore.Audio.Media.IS_MUSIC} != 0 AND ${MediaStore.Audio.Media.DURATION} >= ?",
            arrayOf(minDuration.toString()), MediaStore.Audio.Media.TITLE
        )?.use { c ->
            while (c.moveToNext()) {
                tracks.add(MediaItem().apply {
                    mediaId = c.getLong(0).toString()
                    path = c.getString(1)
                    title = c.getString(2)
                    artist = c.getString(3)
                    // DATE_MODIFIED is stored in seconds, so multiplying by 1000 gives
                    // milliseconds.
                    date = c.getLong(4) * 1000
                    duration = c.getLong(5)
                })
            }
        }
    }
}
