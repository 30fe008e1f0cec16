package videoutil

import com.brareza.xiaoying.common.MSize

object StreamSizeUtil {

    /** The size videos are exported at when nothing else decides: 720 x 1280. */
    @JvmStatic
    fun getDefaultStreamSize(): MSize = MSize(720, 1280)

    /**
     * The source fitted into the target, keeping the source's shape (even sides); a source of
     * unknown size takes the target as it is.
     */
    @JvmStatic
    fun calcStreamSize4ImportVideo(target: MSize, source: MSize, upscale: Boolean): MSize {
        if (source.width <= 0 || source.height <= 0) return MSize(target.width, target.height)
        var scale = minOf(target.width.toFloat() / source.width, target.height.toFloat() / source.height)
        if (!upscale && scale > 1f) scale = 1f
        return MSize((source.width * scale).toInt() and 1.inv(), (source.height * scale).toInt() and 1.inv())
    }
}
