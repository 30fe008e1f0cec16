/*
 * Asks the server for cloud-storage upload details through a Retrofit interface. The request body
 * is the caller's JSON built by JsonBodyBuilder, and the request is made on the IO scheduler.
 */
package upload

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the server where and with which credentials a file is to be uploaded to cloud storage.
 */
object OssApi {
    const val REQUEST_UPLOAD = "/api/rest/oss/requestUpload"

    interface Service {
        @POST(REQUEST_UPLOAD)
        fun requestUpload(@Body body: RequestBody): Observable<OSSUploadResponse>
    }

    /**
     * The request is built with no extra metadata. subscribeOn moves the network call onto the IO
     * scheduler, whatever thread subscribes.
     */
    fun requestUpload(content: JSONObject): Observable<OSSUploadResponse> =
        HttpCoreFacade.getServiceInstance(Service::class.java, REQUEST_UPLOAD)
            .requestUpload(JsonBodyBuilder.buildJsonRequestWithMeta(REQUEST_UPLOAD, content, null))
            .subscribeOn(Schedulers.io())
}
