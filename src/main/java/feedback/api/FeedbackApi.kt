package feedback.api

import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.moblie.component.feedbackapi.model.FAQResult
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult

import io.reactivex.Single

import jz.a_2
import jz.o_2

import okhttp3.RequestBody

/**
 * In FeedbackRepository, each body is built with the same ApiPaths constant that the method's
 * annotation names, and each call delivers its result as a single-value Single.
 */
interface FeedbackApi {

    @o_2(ApiPaths.historyLogUrl)
    fun getHistoryLog(@a_2 requestBody: RequestBody): Single<HistoryLogResult>

    @o_2(ApiPaths.faqConfigUrl)
    fun getFaq(@a_2 requestBody: RequestBody): Single<FAQResult>

    @o_2(ApiPaths.checkNewMessageUrl)
    fun checkNewMessage(@a_2 requestBody: RequestBody): Single<NewMessageStateResult>

    @o_2(ApiPaths.feedbackUrl)
    fun feedback(@a_2 requestBody: RequestBody): Single<BaseResponse>

    @o_2(ApiPaths.questionListUrl)
    fun getQuestionList(@a_2 requestBody: RequestBody): Single<QuestionResult>

    /**
     * Unlike the other endpoints, this body is produced from a Gson-serialized NewIssueRequest
     * rather than a caller-built JSONObject.
     */
    @o_2(ApiPaths.createIssueUrl)
    fun createIssue(@a_2 requestBody: RequestBody): Single<NewIssueResult>

    @o_2(ApiPaths.phoneUrl)
    fun getPhone(@a_2 requestBody: RequestBody): Single<PhoneInfoResult>

    @o_2(ApiPaths.updateIssueUrl)
    fun updateIssue(@a_2 requestBody: RequestBody): Single<BaseResponse>
}
