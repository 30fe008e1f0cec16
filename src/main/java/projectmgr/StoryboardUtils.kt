package projectmgr

import com.brareza.xiaoying.common.MSize
import xiaoying.engine.QEngine
import xiaoying.engine.clip.QClip
import xiaoying.engine.storyboard.QStoryboard

/**
 * Storyboard settings the loading page makes before it saves a beats or lyric project: the
 * output size, and the background music, both kept as properties of the storyboard's data clip.
 */
object StoryboardUtils {
    const val PROP_STREAM_SIZE = 0x4001
    const val PROP_BGM = 0x4002

    /** The background music: the file, the part of it used, where it plays and its volume. */
    class Bgm(
        val path: String?, val srcStart: Int, val srcLength: Int,
        val dstStart: Int, val dstLength: Int, val volume: Int
    )

    @JvmStatic
    fun setStreamSize(storyboard: QStoryboard?, size: MSize) {
        storyboard?.dataClip?.setProperty(PROP_STREAM_SIZE, size)
    }

    @JvmStatic
    fun setBackgroundMusic(
        engine: QEngine?, dataClip: QClip?, path: String?, srcStart: Int, srcLength: Int,
        dstStart: Int, dstLength: Int, volume: Int
    ): Int {
        if (engine == null || dataClip == null || path.isNullOrEmpty()) return -1
        return dataClip.setProperty(PROP_BGM, Bgm(path, srcStart, srcLength, dstStart, dstLength, volume))
    }
}
