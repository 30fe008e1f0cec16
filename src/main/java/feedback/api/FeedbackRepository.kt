/*
 * Wraps each FeedbackApi endpoint in a call that turns request parameters into a request body and
 * returns an RxJava Single. Every method follows the same path: it obtains a FeedbackApi
 * implementation from HttpCoreFacade for the endpoint's path, wraps the parameters with
 * JsonBodyBuilder using that same path, and invokes the matching interface method. Any exception
 * thrown while building the service or the body is caught and returned as Single.error, so callers
 * see setup failures and request failures through the same error channel. The object holds no
 * state between calls.
 */
package feedback.api

import com.google.gson.Gson
import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.moblie.component.feedbackapi.model.FAQResult
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult

import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder

import io.reactivex.Single

import org.json.JSONObject

object FeedbackRepository {

    /**
     * The same ApiPaths constant goes to createService, to buildRequestBody and, through the
     * annotation, to the endpoint, so a new method must keep all three in step.
     */
    fun getHistoryLog(requestParam: JSONObject): Single<HistoryLogResult> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.historyLogUrl)
            service.getHistoryLog(JsonBodyBuilder.buildRequestBody(ApiPaths.historyLogUrl, requestParam, null))
        } catch (e: Exception) {
            // Catching here keeps the method from throwing: a failure to create the service or
            // build the body reaches the subscriber's onError instead.
            Single.error(e)
        }
    }

    fun getFaq(requestParam: JSONObject): Single<FAQResult> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.faqConfigUrl)
            service.getFaq(JsonBodyBuilder.buildRequestBody(ApiPaths.faqConfigUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }

    fun checkNewMessage(requestParam: JSONObject): Single<NewMessageStateResult> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.checkNewMessageUrl)
            service.checkNewMessage(JsonBodyBuilder.buildRequestBody(ApiPaths.checkNewMessageUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }

    fun feedback(requestParam: JSONObject): Single<BaseResponse> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.feedbackUrl)
            service.feedback(JsonBodyBuilder.buildRequestBody(ApiPaths.feedbackUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }

    fun getQuestionList(requestParam: JSONObject): Single<QuestionResult> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.questionListUrl)
            service.getQuestionList(JsonBodyBuilder.buildRequestBody(ApiPaths.questionListUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }

    /**
     * Unlike the other methods, this one takes a typed NewIssueRequest instead of a ready
     * JSONObject.
     */
    fun createIssue(newIssueRequest: NewIssueRequest): Single<NewIssueResult> {
        return try {
            // The request object is serialized with Gson and reparsed into a JSONObject because
            // the body builder takes a JSONObject; a serialization or parse failure lands in the
            // catch below like any other setup error.
            val requestParam = JSONObject(Gson().toJson(newIssueRequest))
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.createIssueUrl)
            service.createIssue(JsonBodyBuilder.buildRequestBody(ApiPaths.createIssueUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }

    fun getPhone(requestParam: JSONObject): Single<PhoneInfoResult> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.phoneUrl)
            service.getPhone(JsonBodyBuilder.buildRequestBody(ApiPaths.phoneUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }

    fun updateIssue(requestParam: JSONObject): Single<BaseResponse> {
        return try {
            val service = HttpCoreFacade.createService(FeedbackApi::class.java, ApiPaths.updateIssueUrl)
            service.updateIssue(JsonBodyBuilder.buildRequestBody(ApiPaths.updateIssueUrl, requestParam, null))
        } catch (e: Exception) {
            Single.error(e)
        }
    }
}
