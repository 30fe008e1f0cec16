package support

import com.dordeno.mobile.platform.support.api.model.AppDialogResponse
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Support-centre requests of the home page: the popups configured for the user's country and
 * language.
 */
object SupportApiProxy {
    const val appDialogPath = "/api/rest/support/appDialog/query"

    interface SupportApi {
        @POST(appDialogPath)
        fun requestAppDialog(@Body body: RequestBody): Observable<MiddleBaseDataWrapper<AppDialogResponse>>
    }

    fun requestAppDialog(country: String?, language: String?): Observable<AppDialogResponse> {
        val content = JSONObject()
        content.put("countryCode", country ?: "")
        content.put("lang", language ?: "")
        val service = HttpCoreFacade.createService(SupportApi::class.java, appDialogPath, false)
        // the answer's data is the dialog list; an unsuccessful answer is an error
        return service.requestAppDialog(JsonBodyBuilder.buildJsonRequest(appDialogPath, content))
            .map { wrapper ->
                if (!wrapper.isSuccess || wrapper.data == null) {
                    throw IllegalStateException("appDialog: ${wrapper.code} ${wrapper.message}")
                }
                wrapper.data
            }
    }
}
