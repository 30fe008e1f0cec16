/*
 * Shared constants for one activity-result exchange: a request code, plus string keys for history
 * and question extras.
 */
package app.model2

class IntentKeys{
    companion object{
        const val REQUEST_CODE = 0x6001
        const val PARAM_HAS_HISTORY = "intent_param_has_history"
        const val PARAM_QUESTION_TEXT = "result_param_question_text"
        const val PARAM_QUESTION_TYPE = "result_param_question_type"
        const val PARAM_QUESTION_ID = "result_param_question_id"
    }
}
