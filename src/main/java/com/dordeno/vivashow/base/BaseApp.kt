package com.dordeno.vivashow.base

import android.app.Application
import kotlin.random.Random

/**
 * Application base of the app. It keeps the id of the push message that opened the app last, which
 * events report as "pushId", and one random value per process for event sampling.
 */
open class BaseApp : Application() {

    companion object {
        private var pushMessageId: String = ""

        // 0 (inclusive) to 100 (exclusive), drawn once per process.
        private val sampleValue: Double by lazy { Random.nextDouble(0.0, 100.0) }

        @JvmStatic
        fun recordPushMessageId(msgId: String?) {
            pushMessageId = msgId ?: ""
        }

        /**
         * The id given to the last recordPushMessageId call, or "" when none was recorded.
         */
        @JvmStatic
        fun getAppTag(): String = pushMessageId

        @JvmStatic
        fun getRandomValue(): Double = sampleValue
    }
}
