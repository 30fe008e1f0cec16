package com.dordeno.moblie.component.feedback.faq

import feedback.api.FeedbackRepository
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the FAQ configurations fetched from the server by config id. faqContent answers what is
 * held, and when an id is missing asks the server and waits for its answer (empty if it fails).
 */
class FaqDataCenter {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FaqDataCenter() }
    }

    private val contents = ConcurrentHashMap<Int, String>()

    fun faqContent(configId: Int): String {
        contents[configId]?.let { return it }
        try {
            val result = FeedbackRepository.getFaq(JSONObject().put("configId", configId))
                .subscribeOn(Schedulers.io())
                .blockingGet()
            if (result.success && result.data != null) {
                return result.data.toString().also { contents[configId] = it }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
