package com.dordeno.moblie.component.feedback.faq

import feedback.api.FeedbackRepository
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the FAQ configurations fetched from the server by config id. faqContent answers what is
 * held (empty until the first answer for that id arrives) and asks the server for it when missing.
 */
class FaqDataCenter {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FaqDataCenter() }
    }

    private val contents = ConcurrentHashMap<Int, String>()

    fun faqContent(configId: Int): String {
        contents[configId]?.let { return it }
        FeedbackRepository.getFaq(JSONObject().put("configId", configId))
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.success && result.data != null) {
                    contents[configId] = result.data.toString()
                }
            }, { it.printStackTrace() })
        return ""
    }
}
