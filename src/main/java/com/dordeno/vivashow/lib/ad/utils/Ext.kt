/*
 * Coroutine countdown helpers launched in a caller's scope, returning the Job so it can be
 * cancelled.
 */
package com.dordeno.vivashow.lib.ad.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

fun countDownByFlow(
    max: Int,
    scope: CoroutineScope,
    onTick: (Int) -> Unit,
    onFinish: (() -> Unit)? = null,
) = flow {
    var timer = max
    // For max 3 this emits 3, 2, 1, 0 with one-second pauses between them and none after 0; a
    // negative max emits nothing.
    while (timer > -1) {
        emit(timer)
        if (timer != 0) {
            delay(1000)
        }
        timer--
    }
}.flowOn(Dispatchers.Main).onEach {
    onTick(it)
}.onCompletion {
    // A null cause means normal completion; cancelling the Job skips onFinish.
    if (it == null && onFinish != null) {
        onFinish()
    }
}.launchIn(scope)

fun countDownByFlow(
    max: Long,
    scope: CoroutineScope,
    onFinish: (() -> Unit)? = null,
): Job  = flow {
    // Waits max milliseconds, then emits once.
    delay(max)
    emit(max)
}.flowOn(Dispatchers.Main).onCompletion {
    if (it == null && onFinish != null) {
        onFinish()
    }
}.launchIn(scope)
