/*
 * Relative endpoint paths for the feedback service, kept as compile-time constants so the Retrofit
 * annotations in FeedbackApi and the body building in FeedbackRepository use the same strings.
 */
package feedback.api

object ApiPaths {
    const val questionListUrl = "/api/rest/workorder/getQuestionList"
    const val feedbackUrl = "/api/rest/workorder/feedback"
    const val faqConfigUrl = "/api/rest/support/appConfig/queryConfiguration"
    const val historyLogUrl = "/api/rest/workorder/getHistoryLog"
    const val phoneUrl = "/api/rest/workorder/getPhone"
    const val createIssueUrl = "/api/rest/workorder/createIssue"
    const val checkNewMessageUrl = "/api/rest/workorder/checkNewMessage"
    const val updateIssueUrl = "/api/rest/workorder/updateIssue"
}
