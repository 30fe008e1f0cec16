package com.dordeno.vivashow.lyric

/**
 * Lyric information of a template's music; its audio list names the audios that can be chosen.
 */
class LyricInfoEntity {
    var audiolist: List<AudiolistBean>? = null

    class AudiolistBean
}
