/*
 * Counts down a duration in a coroutine on the main dispatcher of the given lifecycle scope. It
 * calls the tick listener with the remaining milliseconds after each interval and the finish
 * listener once the time reaches zero. pause() subtracts the time spent in the running interval
 * and cancels the job. resume() rounds the remaining time up and relaunches the loop through
 * start().
 */
package com.dordeno.xiaoying.ads.xyads.ads.widget

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountDownTimerEx(millisInFuture: Long, private val countDownInterval: Long, private val lifecycleScope: LifecycleCoroutineScope) {

    private var tickListener: ((Long) -> Unit)? = null
    private var finishListener: (() -> Unit)? = null

    private var job: Job? = null

    private var intervalStartTime: Long = 0L

    private var paused: Boolean = false
    private var millisUntilFinished: Long = millisInFuture

    private fun computeNextInterval(): Long {
        // Shortens the last step to the remainder, and uses the whole remainder at once when the
        // interval is not positive; e.g. interval 1000 with 2500 left gives steps of 1000, 1000
        // and 500.
        return if (countDownInterval <= 0 || millisUntilFinished < countDownInterval) millisUntilFinished else countDownInterval
    }

    fun cancel() {
        job?.cancel()
    }

    fun pause() {
        println("CountDownTimerEx === pause => $millisUntilFinished")
        // intervalStartTime is non-zero only while a delay is running, so elapsed time is
        // subtracted once and only for a live interval.
        if (intervalStartTime > 0) {
            millisUntilFinished -= System.currentTimeMillis() - intervalStartTime
            intervalStartTime = 0L
        }
        job?.cancel()
        paused = true
    }

    fun resume() {
        println("CountDownTimerEx === resume => $millisUntilFinished")
        if (!paused) {
            return
        }
        paused = false
        // Round the remaining time up to a whole second
        millisUntilFinished = (millisUntilFinished + 999) / 1000 * 1000
        // For example, 2300 ms left becomes 3000 before the loop restarts.
        start()
    }

    fun setOnFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun setOnTickListener(listener: (Long) -> Unit) {
        this.tickListener = listener
    }

    fun start() {
        job = lifecycleScope.launch(Dispatchers.Main) {
            // Reports the current remaining time once, before the first delay.
            tickListener?.invoke(millisUntilFinished)
            while (millisUntilFinished > 0) {
                val interval = computeNextInterval()
                intervalStartTime = System.currentTimeMillis()
                println("CountDownTimerEx === start interval => $millisUntilFinished")
                delay(interval)
                println("CountDownTimerEx === end interval => $millisUntilFinished")
                intervalStartTime = 0L
                millisUntilFinished -= interval
                tickListener?.invoke(millisUntilFinished)
            }
            println("CountDownTimerEx === finish")
            finishListener?.invoke()
        }
    }

}
