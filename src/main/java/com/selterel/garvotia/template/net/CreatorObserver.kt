/*
 * Turns a creator-list response into a single-creator callback: onNext picks the outcome, onError
 * forwards the throwable's text with a fixed code, and onComplete calls onFinish. All of these are
 * skipped when no callback is given.
 */
package com.selterel.garvotia.template.net

import com.dordeno.vivashow.entity.UCreator
import com.dordeno.vivashow.entity.UCreatorListResponse
import com.lorlavia.mobile.common.service.RetrofitCallback
import io.reactivex.disposables.Disposable
import os.AnalyticsHelper

class CreatorObserver(val callback: RetrofitCallback<UCreator>?): AnalyticsHelper<UCreatorListResponse> {

    override fun onNext(response: UCreatorListResponse) {
        callback?.let {
            if (response.isSuccess) {
                // Only the first creator is delivered, so a list of three yields element 0; a null
                // or empty list reports code 0 instead.
                if (response.data != null && response.data.getUserDetailInfoModelList() != null && !response.data.getUserDetailInfoModelList().isEmpty())
                    callback.onSuccess(response.data.getUserDetailInfoModelList().get(0))
                else callback.onError(0, "UCreatorListResponse response.getUserDetailInfoModelList().isEmpty ERROR!!!")
            } else {
                callback.onError(response.code, response.message)
            }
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
