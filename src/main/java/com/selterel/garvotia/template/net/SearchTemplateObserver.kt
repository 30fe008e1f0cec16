/*
 * Passes each search response straight to the callback and remembers it in lastResponse. Errors
 * carry a fixed code, and completion calls onFinish.
 */
package com.selterel.garvotia.template.net

import com.lorlavia.mobile.common.service.RetrofitCallback
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class SearchTemplateObserver(val callback: RetrofitCallback<SearchTemplateRespExt?>?): Observer<SearchTemplateRespExt> {
    var lastResponse: SearchTemplateRespExt? = null
    override fun onNext(response: SearchTemplateRespExt) {
        if (callback != null) {
            callback.onSuccess(response)
            // Set only after the callback returns, and never when no callback is given.
            lastResponse = response
        }
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        callback?.onError(123, e.toString())
    }

    override fun onComplete() {
        callback?.onFinish()
    }
}
