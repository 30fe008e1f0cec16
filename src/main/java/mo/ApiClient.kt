/*
 * Posts the installed app version code and the Android SDK level to the check-update path. The
 * Flowable and the caller's callback go to buildRequest, and that request is executed.
 */
package mo

import android.os.Build
import api.BaseApi
import app.util.AppUtils
import appcontext.AppContextHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.update.UpdateVersionResponse
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Flowable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The app-update request: sends the installed version and asks for the newest one.
 */
object ApiClient : BaseApi() {
    const val UPDATE_VERSION_PATH = "/api/rest/support/appVersion/checkUpdate"

    interface Service {
        /**
         * The same constant is also passed to createService and the body builder, so the route and
         * the body share one path.
         */
        @POST(UPDATE_VERSION_PATH)
        fun requestUpdateVersion(@Body body: RequestBody): Flowable<MiddleBaseDataWrapper<UpdateVersionResponse?>>
    }

    fun requestUpdateVersion(callback: RetrofitCallback<UpdateVersionResponse?>) {
        // A failure while building the JSON, the service or the body becomes an error Flowable.
        // The callback then hears of it through the same request instead of the exception
        // escaping.
        val request = try {
            val content = JSONObject()
                .put("appVersionCode", AppUtils.getXiaoYingVersionCode(AppContextHolder.getContext()))
                .put("osVersion", Build.VERSION.SDK_INT)
            HttpCoreFacade.createService(Service::class.java, UPDATE_VERSION_PATH)
                .requestUpdateVersion(JsonBodyBuilder.buildRequestBody(UPDATE_VERSION_PATH, content, null))
        } catch (e: Exception) {
            Flowable.error(e)
        }
        buildRequest(request, callback).execute()
    }
}
