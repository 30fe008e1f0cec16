package support

import com.dordeno.mobile.platform.support.api.model.AppDialogResponse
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
        fun requestAppDialog(@Body body: RequestBody): Observable<AppDialogResponse>
    }

    fun requestAppDialog(country: String?, language: String?): Observable<AppDialogResponse> {
        val content = JSONObject()
        content.put("countryCode", country ?: "")
        content.put("lang", language ?: "")
        val service = HttpCoreFacade.createService(SupportApi::class.java, appDialogPath, false)
        return service.requestAppDialog(JsonBodyBuilder.buildJsonRequest(appDialogPath, content))
    }
}
