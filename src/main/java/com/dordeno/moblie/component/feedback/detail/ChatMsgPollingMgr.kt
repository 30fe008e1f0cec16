/*
 * Polls for new chat messages every 3 seconds while the lifecycle owner is resumed, and stops when
 * it is paused. Each tick runs pollMessages, which checks the optional ActiveCallback and the
 * presenter's latest item before asking the presenter to reload page 1. The instance must be added
 * as an observer to a lifecycle for the resume and pause hooks to run.
 */
package com.dordeno.moblie.component.feedback.detail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ChatMsgPollingMgr(var dataCenter: IssueDetailPresenter) : LifecycleObserver {
    val pollInterval = 3L // 轮询间隔（秒）
    private var pollingDisposable: Disposable? = null
    private var callback: ActiveCallback? = null

    /**
     * With no callback set, the callback never holds polling back.
     */
    fun pollMessages() {
        callback?.let {
            if (!it.isActive()) {
                return
            }
        }
        val latestItem = dataCenter.latestItem
        // Reloads only when a latest item exists, is not marked showEnd and has an upload state
        // flag other than 1; otherwise the tick does nothing.
        if (latestItem != null && !latestItem.showEnd && latestItem.uploadState.stateFlag != 1) {
            dataCenter.loadPage(1, false)
        }
    }

    fun setCallback(callback: ActiveCallback) {
        this.callback = callback
    }

    /**
     * No scheduler is given, so ticks arrive on RxJava's computation scheduler, and the first one
     * comes a full interval after the call, e.g. 3 s after resume.
     */
    fun startPolling() {
        // 使用RxJava实现定时轮询
        val disposable = Observable.interval(pollInterval, TimeUnit.SECONDS)
            .doOnNext(Consumer<Long> {
                pollMessages()
            })
            .subscribe()
        pollingDisposable = disposable
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pollingDisposable?.dispose()
        pollingDisposable = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        startPolling()
    }

    interface ActiveCallback {
        fun isActive(): Boolean
    }
}
