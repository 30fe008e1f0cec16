/*
 * Declares the Retrofit endpoints for the feedback service. Each method sends a caller-built
 * RequestBody as a POST to one path from ApiPaths and emits the decoded reply once through an
 * RxJava Single. FeedbackRepository builds the bodies and obtains implementations of this
 * interface, so callers normally go through it rather than here.
 */
package feedback.api

import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.moblie.component.feedbackapi.model.FAQResult
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

import okhttp3.RequestBody

interface FeedbackApi {

    @POST(ApiPaths.historyLogUrl)
    fun getHistoryLog(@Body requestBody: RequestBody): Single<HistoryLogResult>

    @POST(ApiPaths.faqConfigUrl)
    fun getFaq(@Body requestBody: RequestBody): Single<FAQResult>

    @POST(ApiPaths.checkNewMessageUrl)
    fun checkNewMessage(@Body requestBody: RequestBody): Single<NewMessageStateResult>

    /**
     * Feedback submission and issue updates return only the shared BaseResponse, with no
     * endpoint-specific payload.
     */
    @POST(ApiPaths.feedbackUrl)
    fun feedback(@Body requestBody: RequestBody): Single<BaseResponse>

    @POST(ApiPaths.questionListUrl)
    fun getQuestionList(@Body requestBody: RequestBody): Single<QuestionResult>

    @POST(ApiPaths.createIssueUrl)
    fun createIssue(@Body requestBody: RequestBody): Single<NewIssueResult>

    @POST(ApiPaths.phoneUrl)
    fun getPhone(@Body requestBody: RequestBody): Single<PhoneInfoResult>

    @POST(ApiPaths.updateIssueUrl)
    fun updateIssue(@Body requestBody: RequestBody): Single<BaseResponse>
}
