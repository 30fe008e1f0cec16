package com.dordeno.vivashow.setting

import appcontext.AppContextHolder
import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.lorlavia.mobile.common.service.logupload.ILogUploadService
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The program's ILogUploadService: sends the log of each of the days up to date (at most days of
 * them) to the server's log upload endpoint. A day's log is the file log/yyyy-MM-dd.log in the
 * app's files folder; days without one are skipped.
 */
class LogUploadServiceImpl : ILogUploadService {

    interface LogApi {
        @POST(PATH)
        fun upload(@Body requestBody: RequestBody): Single<BaseResponse>
    }

    override fun upload(date: Date, tag: String, days: Int) {
        val dir = File(AppContextHolder.getContext().filesDir, "log")
        val day = Calendar.getInstance().apply { time = date }
        repeat(days) {
            val name = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
            val file = File(dir, "$name.log")
            if (file.isFile) send(tag, name, file.readText())
            day.add(Calendar.DAY_OF_MONTH, -1)
        }
    }

    private fun send(tag: String, day: String, log: String) {
        val params = JSONObject().put("tag", tag).put("day", day).put("content", log)
        HttpCoreFacade.createService(LogApi::class.java, PATH)
            .upload(JsonBodyBuilder.buildRequestBody(PATH, params, null))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }

    override fun onRelease() {}

    companion object {
        const val PATH = "/api/rest/support/log/upload"
    }
}
