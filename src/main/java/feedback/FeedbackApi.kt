/*
 * Sends the feedback form's fields as a JSON request body POSTed to the feedback path through a
 * Retrofit service. Any exception while creating the service or building the body becomes a
 * failing Flowable. The callback then hears that error through the same request path as a network
 * failure, rather than the call throwing.
 */
package feedback

import api.BaseApi
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.retrofit.entity.EmptyEntity
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper
import feedback.api.ApiPaths
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Flowable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The feedback form's request: the fields go as one work order to the feedback path.
 */
object FeedbackApi : BaseApi() {
    private const val PATH = ApiPaths.feedbackUrl

    interface Service {
        @POST(PATH)
        fun submit(@Body body: RequestBody): Flowable<MiddleBaseDataWrapper<EmptyEntity>>
    }

    fun submitFeedback(params: Map<String, String>, callback: RetrofitCallback<EmptyEntity>) {
        val request = try {
            HttpCoreFacade.createService(Service::class.java, PATH)
                .submit(JsonBodyBuilder.buildRequestBody(PATH, JSONObject(params), null))
        } catch (e: Exception) {
            Flowable.error(e)
        }
        // Both the normal request and the error Flowable run through BaseApi's buildRequest, so
        // the callback has one path.
        buildRequest(request, callback).execute()
    }
}
