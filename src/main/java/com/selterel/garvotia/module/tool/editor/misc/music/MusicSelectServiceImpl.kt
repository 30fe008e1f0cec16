package com.selterel.garvotia.module.tool.editor.misc.music

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.music.AudioInfo
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.music.MusicDownloadListener
import com.lorlavia.mobile.tools.service.music.TopMediaItem
import java.io.File
import http.core.HttpCoreFacade
import http.core.RequestBuilder2
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import storage.StoragePaths
import template.api.TemplateApi
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.lorlavia.mobile.tools.service.tool.editor.EditorType

/**
 * The editors' music pick: opens MusicSelectActivity over the device's music; the picked track
 * comes back to the listener of the latest call. Catalogue tracks of templates are kept as
 * "<type>_<id>.mp3" (and ".lrc") in the app's music folder; a lookup asks the template center for the
 * track's files (none when the catalogue does not hold it).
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

    private fun trackFile(audioType: Int, audioId: Long, ext: String) =
        File(StoragePaths.getRootDir() + File.separator + "music", "${audioType}_$audioId.$ext")

    override fun isDownload(audioType: Int, audioId: Long): Boolean = trackFile(audioType, audioId, "mp3").isFile

    override fun getTemplateAudioInfoById(audioType: Int, audioId: Long, callback: RetrofitCallback<AudioInfo>) {
        val url = TemplateApi.audioInfoListPath
        val content = JSONObject().put("audioType", audioType).put("audioId", audioId)
        Observable.defer {
            HttpCoreFacade.createService(TemplateApi::class.java, url)
                .getAudioInfoList(RequestBuilder2.buildQueryMap(url, content, false))
        }.subscribeOn(Schedulers.io()).subscribe({ response ->
            val track = response.data?.firstOrNull()
            callback.onSuccess(AudioInfo(audioType, audioId).apply { audioUrl = track?.audioUrl; lrcUrl = track?.lrcUrl })
            callback.onFinish()
        }, { e ->
            callback.onException(e)
            callback.onFinish()
        })
    }

    override fun downloadMusic(audioInfo: AudioInfo, isTemplateMusic: Boolean, listener: MusicDownloadListener) =
        fetch(audioInfo.audioUrl, trackFile(audioInfo.audioType, audioInfo.audioId, "mp3"), listener)

    override fun downloadLrc(audioInfo: AudioInfo, listener: MusicDownloadListener) =
        fetch(audioInfo.lrcUrl, trackFile(audioInfo.audioType, audioInfo.audioId, "lrc"), listener)

    /** Fetches url into file off the main thread, where the listener hears the answer (no url: a failure). */
    private fun fetch(url: String?, file: File, listener: MusicDownloadListener) {
        Thread {
            try {
                if (url.isNullOrEmpty()) throw java.io.IOException("no file for this track")
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP ${response.code}")
                    file.parentFile?.mkdirs()
                    val part = File(file.path + ".part")
                    part.outputStream().use { body.byteStream().copyTo(it) }
                    if (!part.renameTo(file)) throw java.io.IOException("could not store ${file.name}")
                }
                listener.onPercent(100)
                listener.onSuccess()
            } catch (e: Exception) {
                listener.onFailed(e.message ?: "download failed")
            }
        }.start()
    }

    override fun getMediaItemById(activity: Activity, audioType: Int, audioId: Long): MediaItem {
        val file = trackFile(audioType, audioId, "mp3")
        return TopMediaItem().apply {
            mediaId = "${audioType}_$audioId"
            path = file.path
            title = file.nameWithoutExtension
            date = file.lastModified()
            lrcPath = trackFile(audioType, audioId, "lrc").takeIf { it.isFile }?.path
            if (file.isFile) {
                val retriever = MediaMetadataRetriever()
                duration = try {
                    retriever.setDataSource(file.path)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                } catch (e: RuntimeException) {
                    0L
                } finally {
                    retriever.release()
                }
            }
        }
    }
}
