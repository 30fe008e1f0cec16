/*
 * Connects the RxJava upload-request stream to the blocking fetchUploadData. onNext stores the
 * response data in the shared reference and copies its accessUrl onto the handle. onComplete or
 * onError counts down the latch so the waiting thread resumes.
 */
package com.garvotia.mast.studio

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/** 文件上传观察者类 */
class UploadObserver(
    private val uploadDataRef: Ref.ObjectRef<OSSUploadResponse.Data>,
    private val handle: AiFaceHandle,
    private val latch: CountDownLatch,
) : Observer<OSSUploadResponse> {
    /**
     * The Disposable is not kept, so this observer cannot cancel the request.
     */
    override fun onSubscribe(d: Disposable) {}
    override fun onError(e: Throwable) {
        e.printStackTrace()
        // The latch is released without new data, so the waiting caller receives whatever the
        // reference already holds, or null if nothing was stored.
        latch.countDown()
    }

    override fun onNext(t: OSSUploadResponse) {
        val data = t.data
        // If the stream emits several times, the last response wins.
        uploadDataRef.element = data
        handle.uploadedUrl = data.accessUrl
    }

    /**
     * The waiting caller resumes here, after any onNext has stored its data, or in onError.
     */
    override fun onComplete() {
        latch.countDown()
    }
}
