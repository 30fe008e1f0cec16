/*
 * Backs a template preview screen. It decides whether a template is already on disk, moving its
 * files from an older storage root when needed, and downloads it otherwise. It also fetches the
 * template's audio track and lyrics, and downloads preview images into a cache folder. Results
 * flow out only through the MutableLiveData fields, mostly via postValue so that callbacks on
 * worker threads can publish them. Music work chains downloadMusic, then downloadLrc, then
 * postMusicParams, and the isFirstMusicAttempt flag is shared across these callbacks to allow one
 * fallback retry. Template download outcomes are reported as key-value analytics events, timed
 * against a start stamp kept in preferences under a per-template key.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.app.Activity
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.task.TaskScheduler
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.wecycle.module.db.entity.TemplateLocal
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.event.NotifyLikeTemplates
import com.lorlavia.mobile.tools.service.music.AudioInfo
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.music.MusicDownloadListener
import com.lorlavia.mobile.tools.service.music.TopMediaItem
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateDownloadListener
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import templatedb.LikedTemplate
import hr.FileHelper
import hr.TemplatePaths
import loading.LoadingManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import ri.LocalTemplateDb
import logging.Logger
import gr.CacheDirs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Each instance keeps its observable outputs and one retry flag for music; services are looked up
 * through ModuleServiceMgr on every call rather than held in fields.
 */
class NewTemplateViewModel : ViewModel() {

    /**
     * processImagePathsAsync posts START before the background work, and processImagePaths posts
     * COMPLETE only when the current value is not CANCEL, so a CANCEL value drops the gallery
     * result.
     */
    enum class PreViewDownloadState {
        START,
        COMPLETE,
        CANCEL;
    }

    companion object {
        const val TAG = "TemplateViewModel"
        /**
         * Compared with the event code in downloadMusicFromEvent; an event carrying any other code
         * is replaced with a fixed fallback audio JSON.
         */
        const val DEFAULT_AUDIO_EVENT_CODE = "630005"

        /**
         * 检查并迁移模板文件从旧路径到新路径
         *
         * @param template 需要迁移的模板对象，包含模板文件路径信息
         * @param service 模板服务接口，用于更新更新后的模板信息
         */
        fun migrateTemplateFiles(template: VidTemplate, service: ITemplateService2) {
            // 检查模板文件路径是否有效
            if (FileHelper.isValidPath(template.filePath)) {

                // 将文件所在目录的旧SD卡路径替换为新SD卡路径
                val file = File(template.filePath)
                // Applies to the directory the same prefix swap that is later applied to the file
                // path, giving the directory where the files are expected after migration.
                val oldPath = file.parent.replace(
                    TemplatePaths.PATH_SDCARD_PRE30,
                    TemplatePaths.PATH_SDCARD
                )
                // 迁移成功后更新数据库中的文件路径
                if (oldPath.let { FileHelper.needsMigration(file.parent, it) }) {
                    // Lists the migrated directory, not the original one; only files ending in
                    // xyt, compared case-insensitively, are used to repair local records.
                    val files = oldPath.let { FileHelper.listFiles(it) }
                    val xytFiles = files.filter { it.path.endsWith("xyt", true) }
                    var localTemplate: TemplateLocal?
                    for (f in xytFiles) {
                        // 文件内容为十六进制的模板ID
                        var ttid: String? = f.readText()
                        // Strips an optional 0x or 0X prefix before base-16 parsing, so "0x1A"
                        // becomes "1A", which parses to 26.
                        if (ttid?.startsWith("0x", true) == true) {
                            ttid = ttid!!.subSequence(2, ttid!!.length).toString()
                        }
                        localTemplate =
                            LocalTemplateDb.getInstance().getTemplateLocal(ttid?.toLong(16)!!)

                        // Points the local record at the file's new location and at that file's
                        // directory.
                        if (localTemplate != null) {
                            localTemplate.filePath = f.path
                            localTemplate.dirPath = f.parent
                        }
                        LocalTemplateDb.getInstance().saveTemplateLocal(localTemplate)
                    }
                    // The template's own path gets the same prefix swap and is persisted through
                    // the service, so later lookups by id return the new location.
                    template.filePath =
                        file.path.replace(TemplatePaths.PATH_SDCARD_PRE30, TemplatePaths.PATH_SDCARD)
                    service.updateVidTemplate(template)
                    // Counts and collects every file under the scan root whose path is not matched
                    // by the ignored path.
                    var fileNum = 0
                    val pathsToDelete = ArrayList<String>()
                    val allFiles = FileHelper.listFiles(TemplatePaths.XYT_SCAN_ROOT)
                    allFiles.forEach {
                        if (!FileHelper.isIgnored(it.path, TemplatePaths.IGNORED_PATH)) {
                            fileNum += 1
                            pathsToDelete.add(it.path)

                        }
                    }
                    // Deletion runs only when fileNum is smaller than the list size, that is when
                    // at least one listed file was ignored; if none were ignored, nothing is
                    // deleted.
                    if (fileNum < allFiles.size) {
                        FileHelper.deleteFiles(pathsToDelete.toTypedArray())
                    }
                }

            }
        }
    }

    /**
     * Audio chosen for the template; null is set synchronously by downloadMusicFromEvent when the
     * template carries no event.
     */
    val musicParams = MutableLiveData<MusicOutParams?>()
    /**
     * Cached local paths of the preview images, published once processImagePaths finishes.
     */
    val galleryParams = MutableLiveData<GalleryOutParams>()
    /**
     * Null signals a failed template download; a non-null value is a template whose files are
     * present locally or have just finished downloading.
     */
    val templateLiveData = MutableLiveData<VidTemplate?>()
    val downloadState = MutableLiveData<PreViewDownloadState>()
    /**
     * Index passed to prepareTemplateData, posted after the template at that index was stored as
     * offline.
     */
    val position = MutableLiveData<Int>()

    /**
     * True before a first music download attempt; set to false after one failure so that a second
     * failure stops retrying, and reset to true after any final outcome.
     */
    private var isFirstMusicAttempt = true

    /**
     * 加载本地模板数据
     *
     * @param vidTemplate 需要加载的模板对象
     * @return 是否成功加载本地模板
     */
    fun loadLocalTemplate(vidTemplate: VidTemplate): Boolean {
        // 获取模板服务接口实例
        val mTemplateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
        // Starts from the caller's object and may be replaced by the stored copy below; only the
        // migration branch writes back to the caller's object.
        var template = vidTemplate
        // 如果模板文件路径为空，尝试通过ttId获取模板数据
        if (vidTemplate.filePath.isNullOrEmpty()) {
            // Looks up the stored template by numeric id. The caller's flags are copied onto it,
            // and its preview image and icon are filled from the caller only where the stored copy
            // lacks them, so display data is not lost.
            val tmpVidTemplate = mTemplateService.getVidTemplateByTtidLong(vidTemplate.ttidLong)
            if (tmpVidTemplate != null) {
                tmpVidTemplate.isSuggest = vidTemplate.isSuggest
                // The boolean flag is converted to the stored 1 or 0 form.
                tmpVidTemplate.bodySegment = if (vidTemplate.isBodySegment) 1 else 0
                tmpVidTemplate.extendFromTemplateInfoCountry = vidTemplate.extendFromTemplateInfoCountry
                tmpVidTemplate.subtype = vidTemplate.subtype

                tmpVidTemplate.isCurrentCacheData = vidTemplate.isCurrentCacheData
                if (tmpVidTemplate.showImg.isNullOrEmpty() && !vidTemplate.showImg.isNullOrEmpty()) {
                    tmpVidTemplate.showImg = vidTemplate.showImg
                }
                if (tmpVidTemplate.icon.isNullOrEmpty() && !vidTemplate.icon.isNullOrEmpty()) {
                    tmpVidTemplate.icon = vidTemplate.icon
                }
                template = tmpVidTemplate
            }

        }
        // VVC templates skip migration and the filePath check; their presence is tested through
        // ttid-based paths instead.
        if (!template.isVvc)
        // 如果模板文件路径不为空且属于旧的SD卡路径，则尝试迁移文件到新的SD卡路径
        {
            if (!template.filePath.isNullOrEmpty() && !TemplatePaths.PATH_SDCARD_PRE30.isNullOrEmpty()) {
                // Migration is tried only when the path starts with the old prefix but not with
                // the new one.
                if (!template.filePath
                        .startsWith(TemplatePaths.PATH_SDCARD) && template.filePath
                        .startsWith(TemplatePaths.PATH_SDCARD_PRE30)
                ) {
                    migrateTemplateFiles(template, mTemplateService)
                    // Copies the migrated path back so the caller's object stays in step even when
                    // template is the stored copy.
                    vidTemplate.filePath = template.filePath
                }
            }

            // 如果模板文件路径不为空且文件存在，则发布模板数据并返回true
            if (!template.filePath.isNullOrEmpty() && File(template.filePath)
                    .exists()
            ) {
                // postValue lets this run off the main thread; returning true tells the caller
                // that no download is needed.
                templateLiveData.postValue(template)
                return true
            }
        } else if (template.isVvc) {
            // A VVC template counts as local if a file exists at either of two candidate
            // paths. Both are built from the caller's ttid.
            if (File(
                    TemplatePaths.VVC_PARENT_DIR + TemplatePaths.VVC_FOLDER + vidTemplate.ttid + ".vvc"
                ).exists()
            ) {
                templateLiveData.postValue(template)
                return true
            } else if (File(
                    TemplatePaths.VVC_SCAN_ROOT + TemplatePaths.VVC_PARENT_DIR + vidTemplate.ttid + ".vvc"
                ).exists()
            ) {
                templateLiveData.postValue(template)
                return true
            }
        }

        // 如果以上情况都不满足，则返回false表示未能加载本地模板
        return false
    }

    /**
     * Downloads url into the template cache folder, naming the file after the text that follows
     * the last slash; a url ending in /a/b.jpg is stored as template/b.jpg under the cache root.
     * Returns that full path, or an empty string when the server answers with a non-success status
     * or an IOException occurs.
     */
    private fun downloadFileToCache(url: String): String {

        val filename = url.substring(url.lastIndexOf("/") + 1)
        val folderName = "${CacheDirs.getTemplateRoot()}/template/"
        val totalFolderName = "${folderName}$filename"
        val request: Request = Request.Builder().url(url).build()
        val file = File(totalFolderName)
        // The network fetch runs only when no file exists at the target path. Otherwise the
        // existing path is returned unchanged.
        if (!File(totalFolderName).exists()) {

            val client = OkHttpClient()
            val folder = File(folderName)
            // Creates the cache folder on first use so that FileOutputStream can open the file.
            if (!folder.exists()) {
                folder.mkdirs()
            }
            try {
                // execute blocks until the response arrives, so this must run off the Android main
                // thread; processImagePaths reaches it through TaskScheduler.
                FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
                    if (!response.isSuccessful) {
                        return ""
                    }
                    val filePath = response.body?.byteStream()
                    FileOutputStream(file).use { fileOutputStream ->
                        val ch = ByteArray(1024)
                        if (filePath != null) {
                            var len: Int
                            // Copies the body in 1024-byte chunks until read returns -1; a null
                            // body produces an empty file at the path.
                            while (filePath.read(ch).also { len = it } != -1) {
                                fileOutputStream.write(ch, 0, len)
                            }
                        }
                        fileOutputStream.flush()
                        fileOutputStream.close()
                    }
                    filePath?.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Removes a partly written file so that the existence check above does not later
                // treat it as a finished download.
                file.delete()
                return ""
            }
        }

        return totalFolderName
    }


    /**
     * Downloads each path in order on the calling thread and keeps only non-empty results, so the
     * gallery list may be shorter than the input.
     */
    private fun processImagePaths(imagePathList: ArrayList<String>) {
        val newList = ArrayList<String>()
        for (imagePath in imagePathList) {
            val cachePath = downloadFileToCache(imagePath)
            if (!cachePath.isNullOrEmpty()) newList.add(cachePath)
        }

        // Reads the current state; CANCEL suppresses both COMPLETE and the gallery result.
        if (downloadState.value != PreViewDownloadState.CANCEL) {
            downloadState.postValue(PreViewDownloadState.COMPLETE)
            val param = GalleryOutParams(newList, true, false)
            galleryParams.postValue(param)
        }


    }

    /**
     * An already downloaded track is posted at once. Otherwise this fetches the audio info,
     * downloads the file and then the lyrics, and postMusicParams publishes the result.
     */
    fun downloadMusic(act: Activity, audioType: Int, audioId: Long) {
        val musicSelectService2 =
            ModuleServiceMgr.getService(IMusicSelectService2::class.java)
        if (musicSelectService2.isDownload(audioType, audioId)) {
            // Resets the retry flag so that a later failure in a new request gets its own fallback
            // attempt.
            isFirstMusicAttempt = true
            postMusicParams(act, audioType, audioId)
            return
        }

        musicSelectService2.getTemplateAudioInfoById(
            audioType,
            audioId,
            object : RetrofitCallback<AudioInfo>() {
                override fun onSuccess(audioInfo: AudioInfo) {
                    musicSelectService2.downloadMusic(audioInfo, true, object :
                        MusicDownloadListener {
                        override fun onFailed(errMsg: String) {
                            // 首次失败时改用默认音乐重试一次
                            if (isFirstMusicAttempt) {
                                val defaultAudioType: Int = 2
                                val defaultAudioId: Long = 1950765980L
                                isFirstMusicAttempt = false
                                // Recursive call with the fallback track; it takes the same path
                                // as any request, including the already-downloaded shortcut.
                                downloadMusic(act, defaultAudioType, defaultAudioId)
                            } else {
                                // Second failure: publishes params for the fallback track without
                                // trying to download it again.
                                postMusicParams(act, 2, 1950765980L)

                                isFirstMusicAttempt = true
                            }
                        }

                        override fun onSuccess() {

                            // Lyrics are fetched only after the audio file succeeds, and
                            // downloadLrc then publishes the params.
                            downloadLrc(act, audioInfo)
                            isFirstMusicAttempt = true
                        }

                        override fun onPercent(percent: Long) {
                        }
                    })
                }
            })
    }

    /**
     * 下载歌词文件
     *
     * @param act 当前活动上下文
     * @param audioInfo 音频信息对象
     */
    private fun downloadLrc(act: Activity, audioInfo: AudioInfo) {
        // 获取音乐选择服务实例
        val musicSelectService2 = ModuleServiceMgr.getService(IMusicSelectService2::class.java)
        // 如果音乐选择服务不为空，则开始下载歌词
        musicSelectService2?.downloadLrc(audioInfo, object : MusicDownloadListener {
            // Both outcomes publish the same params, so a failed lyric download never blocks the
            // audio result; lrcPath then holds whatever the media item reports.
            override fun onFailed(errMsg: String) {
                // 下载失败时，同样以当前音频信息的音频类型和音频ID调用postMusicParams方法
                postMusicParams(act, audioInfo.audioType, audioInfo.audioId)
            }

            override fun onSuccess() {
                // 下载成功时，调用postMusicParams方法并传入当前音频信息的音频类型和音频ID
                postMusicParams(act, audioInfo.audioType, audioInfo.audioId)
            }

            override fun onPercent(percent: Long) {
                // 下载进度更新时的回调方法，目前未实现具体操作
            }
        })
    }

    /**
     * Builds the result from the stored media item; only a TopMediaItem supplies a lyric path, so
     * any other item yields a null lrcPath.
     */
    private fun postMusicParams(act: Activity, audioType: Int, audioId: Long) {
        val musicSelectService2 =
            ModuleServiceMgr.getService(IMusicSelectService2::class.java)
        val mediaItem = musicSelectService2.getMediaItemById(act, audioType, audioId)
        var lrcPath: String? = null
        if (mediaItem is TopMediaItem) {
            lrcPath = mediaItem.lrcPath
        }
        // Start position is 0, and the item's duration is narrowed to Int.
        val param = MusicOutParams(
            0,
            mediaItem.duration.toInt(),
            mediaItem.path, lrcPath
        )
        musicParams.postValue(param)
    }

    /**
     * 下载模板
     *
     * @param vidTemplate 待下载的模板
     */

    fun startDownload(vidTemplate: VidTemplate) {
        // Returns quietly if the service is absent; no state is posted in that case.
        val mTemplateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
            ?: return

        // The download is started on the IO dispatcher, and its listener callbacks publish with
        // postValue.
        viewModelScope.launch(Dispatchers.IO) {

            mTemplateService.download(vidTemplate, object : TemplateDownloadListener {

                override fun onDownloadProgress(percent: Long) {

                }

                override fun onDownloadFailed(vidTemplate: VidTemplate?, errCode: Int, errMsg: String?) {
                    Logger.error(
                        "====downloadTemplate",
                        "下载失败 errorCode = $errCode errorMsg = $errMsg"
                    )
                    // Null tells observers the download failed; analytics are reported afterwards.
                    templateLiveData.postValue(null)
                    reportDownloadFail(vidTemplate, errCode, errMsg)
                }

                override fun onUpZip() {
                }

                override fun onDownloadComplete(loadTemplate: VidTemplate, fileName: String) {
                    // Only a completion whose fileName equals the template's download URL counts
                    // as finished; any other completion is ignored.
                    if (fileName == loadTemplate.downurl) {
                        templateLiveData.postValue(loadTemplate)
                        reportDownloadSuccess(loadTemplate)
                    }
                }

            })

        }

    }

    /**
     * Refreshes one template from the server by code, tcid and subtype. A changed publish time
     * saves the fresh copy locally and broadcasts it. A specific error code marks the caller's
     * template offline, saves it and posts pos so the screen can update that entry.
     */
    fun prepareTemplateData(pos: Int, template: VidTemplate) {
        val mTemplateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
        mTemplateService.getVidTemplateAsync(
            false,
            template.templateCode, template.tcid, template.subtype,
            object : RetrofitCallback<VidTemplate>() {
                override fun onSuccess(vidTemplate: VidTemplate?) {
                    // Dismissed before the result is checked, so a null body also closes the
                    // dialog.
                    LoadingManager.dismissLoadingDialog()
                    if (vidTemplate != null) {
                        // Records the shown template in the AdConstants2 globals; a null traceId
                        // becomes an empty string.
                        AdConstants2.templateId = vidTemplate.ttid
                        AdConstants2.templateType = ""
                        AdConstants2.traceId = vidTemplate.traceId ?: ""
                        // Saving and broadcasting happen only when the server's publish time
                        // differs from the caller's copy.
                        if (template.publishtime != vidTemplate.publishtime) {
                            viewModelScope.launch(Dispatchers.IO) {//写入数据库
                                val database = TemplateDatabase.getDatabase()
                                val likedTemplateDao = database.templateDao
                                val likedTemplate = LikedTemplate(
                                    vidTemplate.ttid,
                                    vidTemplate,
                                    vidTemplate.publishtime.toString(),
                                    System.currentTimeMillis()
                                )
                                // The insert runs on IO, and the event is posted only after it
                                // returns.
                                likedTemplateDao.insert(likedTemplate)

                                AppEventBus.getDefault().post(
                                    NotifyLikeTemplates(
                                        vidTemplate,
                                        2
                                    )
                                )
                            }
                        }
                    }
                }

                override fun onError(errCode: Int, errMsg: String) {
                    super.onError(errCode, errMsg)
                    // 出现该错误码时将模板标记为下线并保存到数据库
                    if (errCode == 103041004) {
                        viewModelScope.launch(Dispatchers.IO) {
                            // Mutates the caller's template object in place before it is stored.
                            template.offline = true
                            val dao = TemplateDatabase.getDatabase().templateDao
                            val likedTemplate = LikedTemplate(
                                template.ttid,
                                template,
                                template.publishtime.toString(),
                                System.currentTimeMillis()
                            )
                            dao.insert(likedTemplate)
                            position.postValue(pos)
                        }
                    }
                }

                override fun onFinish() {


                    super.onFinish()
                }
            }

        )
    }

    /**
     * Builds the failure event from the id, the type and the elapsed seconds when a start time was
     * recorded, then adds a mapped error code and the message.
     */
    private fun reportDownloadFail(vidTemplate: VidTemplate?, errCode: Int, errMsg: String?) {
        val param: HashMap<String, String> = HashMap()
        vidTemplate?.run {
            param["template_id"] = this.ttid
            param["template_type"] = this.typeName

            val keyName = "prefix_template_start_time_${vidTemplate.ttid}"
            if (PreferenceUtils.contains(keyName)) {
                val startTime: Long = PreferenceUtils.getPrefs(keyName).getLong(keyName, -1)
                if (startTime > 0) {
                    // Elapsed seconds since the stored uptime stamp: a start of 10000 ms and a
                    // current value of 12340 ms give 2.34, which is sent as "2.3" after HALF_UP
                    // rounding to one decimal.
                    val supportKey = ((SystemClock.uptimeMillis() - startTime).toDouble() / 1000)
                    if (supportKey > 0) {
                        val bigDecimal = BigDecimal(supportKey).setScale(1, RoundingMode.HALF_UP)
                        param["cost_time"] = "$bigDecimal"
                    }
                    // The stored start time is removed once read, so each stamp is reported at
                    // most once; a non-positive stamp is left in place.
                    PreferenceUtils.getPrefs(keyName).remove(keyName)
                }
            }
        }

        // -1000 and -1001 map to their positive forms; every other code, positive ones included,
        // becomes 1002.
        when (errCode) {
            -1000 -> {
                param["error_code"] = "1000"
            }

            -1001 -> {
                param["error_code"] = "1001"
            }

            else -> {
                param["error_code"] = "1002"
            }
        }
        // A null message is sent as an empty string.
        param["error_msg"] = errMsg ?: ""
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Template_Download_Fail", param)
    }

    /**
     * Unlike the failure event, success is reported only when both the stored start time and the
     * elapsed time are positive; otherwise no event is sent.
     */
    private fun reportDownloadSuccess(vidTemplate: VidTemplate?) {

        vidTemplate?.run {

            val keyName = "prefix_template_start_time_${vidTemplate.ttid}"
            if (PreferenceUtils.contains(keyName)) {
                val startTime: Long = PreferenceUtils.getPrefs(keyName).getLong(keyName, -1)
                if (startTime > 0) {
                    val supportKey = ((SystemClock.uptimeMillis() - startTime).toDouble() / 1000)
                    if (supportKey > 0) {
                        val param: HashMap<String, String> = HashMap()
                        param["template_id"] = vidTemplate.ttid
                        param["template_type"] = vidTemplate.typeName
                        val bigDecimal = BigDecimal(supportKey).setScale(1, RoundingMode.HALF_UP)
                        param["cost_time"] = "$bigDecimal"
                        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Download_Success", param)
                    }
                    PreferenceUtils.getPrefs(keyName).remove(keyName)
                }
            }
        }

    }

    /**
     * Picks the event JSON from eventFromTemplateInfo and falls back to event when that is null or
     * empty.
     */
    fun downloadMusicFromEvent(mTemplate: VidTemplate, activity: Activity) {
        var eventFromTemplateInfo: String? =
            mTemplate.eventFromTemplateInfo
        if (eventFromTemplateInfo.isNullOrEmpty()) {
            eventFromTemplateInfo = mTemplate.event
        }
        Logger.debug(TAG, "eventFromTemplateInfo:$mTemplate.eventFromTemplateInfo")
        if (eventFromTemplateInfo.isNullOrEmpty()) {
            // Uses value, not postValue, so this early exit must run on the main thread; the audio
            // download is skipped.
            musicParams.value = null
            return
        }
        // Fallback track used if parsing fails. audioType is assigned only after audioId parses,
        // so the two change together or not at all.
        var audioType = 2;
        var audioId = 1950765980L;
        try {
            val jsonObject = JSONObject(eventFromTemplateInfo)
            val eventCode = jsonObject.getString("code")
            var paramJson = jsonObject
            // 非音乐事件时使用默认音乐参数
            if (eventCode != DEFAULT_AUDIO_EVENT_CODE) {
                // Any other event code is replaced by this fixed JSON, so only events with the
                // default code supply their own audio.
                paramJson =
                    JSONObject("{'code':'630005','parameter':{'audioType':'2','audioId':'1950765980'}}")
            }
            val p = paramJson.getJSONObject("parameter")
            // Both fields are stored as strings; a non-numeric value throws, is caught below, and
            // leaves the defaults in place.
            val parsedAudioType = p.getString("audioType").toInt()
            audioId = p.getString("audioId").toLong()
            audioType = parsedAudioType
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even after a parse error, using the defaults.
        downloadMusic(activity, audioType, audioId);
    }

    fun processImagePathsAsync(imagePathList: ArrayList<String>) {
        // START is queued before the task is scheduled, and processImagePaths then runs through
        // TaskScheduler.
        downloadState.postValue(PreViewDownloadState.START)
        TaskScheduler.getInstance().post { processImagePaths(imagePathList) }
    }
}
