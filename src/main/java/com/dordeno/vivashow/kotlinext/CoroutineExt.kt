/*
 * Shortcuts that run suspend blocks or start coroutines on a chosen dispatcher, bound to a
 * lifecycle owner, a view model or a given scope. The with functions switch context and hand the
 * block's result back to the caller, while the launch functions start a new coroutine and return
 * its Job.
 */
package com.dordeno.vivashow.kotlinext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun <T> withDefault(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Default, block)
}

suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO, block)
}

fun LifecycleOwner.launchIoInLifecycle(block: suspend CoroutineScope.() -> Unit) =
        lifecycleScope.launch(Dispatchers.IO, block = block)

/**
 * Any Throwable thrown by block is caught and passed to error, so error runs inside the same IO
 * coroutine, not on the main thread.
 */
fun LifecycleOwner.launchIoWithErrorHandler(
        block: suspend CoroutineScope.() -> Unit,
        error: (Throwable) -> Unit
) = lifecycleScope.launch(Dispatchers.IO, block = {
    try {
        block()
    } catch (e: Throwable) {
        error(e)
    }
})

fun CoroutineScope.launchIo(block: suspend CoroutineScope.() -> Unit) =
        launch(Dispatchers.IO, block = block)

/**
 * No dispatcher is given, so the coroutine uses the lifecycle scope's own dispatcher.
 */
fun LifecycleOwner.launchInLifecycle(block: suspend CoroutineScope.() -> Unit) =
        lifecycleScope.launch(block = block)

fun ViewModel.launchInViewModel(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(block = block)

/**
 * Main.immediate runs the block at once when the caller is already on the main thread, instead of
 * posting it.
 */
suspend fun <T> withMainImmediate(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main.immediate, block)
}

fun LifecycleOwner.launchMainInLifecycle(block: suspend CoroutineScope.() -> Unit) =
        lifecycleScope.launch(Dispatchers.Main, block = block)

fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit) =
        launch(Dispatchers.Main, block = block)
