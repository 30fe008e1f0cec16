/*
 * Holds the inputs of a cloud composite job and exposes its progress and result as LiveData for
 * CloudComposeDialog. initialize copies every input, and the dialog reads them back to retry a run
 * or to build the edit-screen bundle. The nested classes adapt callback-style APIs to coroutines:
 * on failure they resume a continuation with an exception, on success they resume it with the
 * value, and on cancellation they dispose an Rx subscription. UploadCallback also forwards upload
 * progress to the shared compositeListener.
 */
package com.garvotia.mast.cloudcompose

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cloudtask.ReviewTask
import com.dordeno.engine.component.enginebasic.api.IESUploader
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.garvotia.mast.studio.VideoExportViewModel
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation
import functions.Consumer
import kotlin.coroutines.resumeWithException

class CloudComposeViewModel : ViewModel() {

    var vidTemplate: VidTemplate? = null
    var galleryOutParams: GalleryOutParams? = null
    var mUploadTemplateParams: UploadTemplateParams? = null
    var textList: ArrayList<String>? = null
    var imageFacePoints: ArrayList<ImageFacePoint>? = null
    /**
     * Stays -1 until initialize sets a real export type.
     */
    var expType = -1
    var from: String? = null
    var fromPos = 0
    var paths: List<String>? = null
    var defaultImages: ArrayList<String>? = null
    var secondTabRecordBean: SecondTabRecordBean? = null
    /**
     * Starts at 0, so the dialog shows "0%" as soon as it observes.
     */
    val progress = MutableLiveData(0)
    /**
     * Has no initial value, so observers do not fire until a result is posted.
     */
    val exportState = MutableLiveData<VideoExportViewModel.ExportResult>()
    /**
     * The dialog reads this when the job succeeds and then sets it back to null.
     */
    var getReviewTask: ReviewTask? = null

    fun getUploadTemplateParams(): UploadTemplateParams? {
        return mUploadTemplateParams
    }

    fun initialize(vidTemplate: VidTemplate?,
                   galleryOutParams: GalleryOutParams?,
                   mUploadTemplateParams: UploadTemplateParams?,
                   textList: ArrayList<String>?,
                   imageFacePoints: ArrayList<ImageFacePoint>?,
                   expType: Int,
                   from: String?,
                   fromPos: Int,
                   defaultImages: ArrayList<String>?,
                   paths: List<String>?,
                   secondTabRecordBean: SecondTabRecordBean?) {
        this.vidTemplate = vidTemplate
        this.galleryOutParams = galleryOutParams
        this.mUploadTemplateParams = mUploadTemplateParams
        this.textList = textList
        this.imageFacePoints = imageFacePoints
        this.expType = expType
        this.from = from
        this.fromPos = fromPos
        this.paths = paths
        this.defaultImages = defaultImages
        this.secondTabRecordBean = secondTabRecordBean
    }


    /**
     * Receives upload progress from UploadCallback as stage 2 of the compositing callback.
     */
    var compositeListener:ICompositeResultListener? = null
    var templateEntity:TemplateEntity? =null

    internal fun startComposite(activity: FragmentActivity, checkRight: Boolean, hasReset: Boolean) {
    }

    /**
     * A (Throwable?) -> Unit handler, the shape of a coroutine cancellation callback: it ignores
     * the cause and disposes the submit subscription.
     */
    class CancelSubmitDisposable(private val disposable: Disposable) : Function1<Throwable?, Unit> {
        override fun invoke(p1: Throwable?) {
            disposable.dispose()
        }
    }

    /**
     * Needs a non-null throwable, because p1!! throws a NullPointerException otherwise. Resuming
     * an already resumed continuation throws IllegalStateException.
     */
    class ResumeFailureConsumer(val continuation: CancellableContinuation<ValmeVikMakeResponse?>) :
        Function1<Throwable?, Unit> {
        override fun invoke(p1: Throwable?) {
            p1!!.printStackTrace()
            continuation.resumeWithException(p1)
        }
    }

    /**
     * Wraps a Kotlin lambda so it can be passed where a Consumer is expected; each accept call
     * forwards the item unchanged.
     */
    class Function1Consumer<LTE>(private val onNext: (LTE) -> Unit) : Consumer<LTE> {
        override fun accept(t: LTE) {
            onNext(t)
        }
    }

    class ResumeErrorConsumer(private val continuation: CancellableContinuation<ValmeVikQueryResponse?>):
        Function1<Throwable?, Unit> {
        override fun invoke(p1: Throwable?) {
            p1!!.printStackTrace()
            continuation.resumeWithException(p1)
        }
    }

    /**
     * Resumes the waiting query coroutine with the response as a success, whatever its code.
     */
    class ResumeSuccessConsumer(private val continuation: CancellableContinuation<ValmeVikQueryResponse?>):
        Function1<ValmeVikQueryResponse, Unit> {
        override fun invoke(p1: ValmeVikQueryResponse) {
            p1.code
            continuation.resumeWith(Result.success(p1))
        }
    }

    class CancelDisposable(private val disposable: Disposable) : Function1<Throwable?, Unit> {
        override fun invoke(p1: Throwable?) {
            disposable.dispose()
        }
    }

    /**
     * Bridges an IESUploader upload to a suspended coroutine. Progress goes to the ViewModel's
     * compositeListener with a null first argument and stage 2, so 37 arrives as
     * onCompositing(null, 2, 37). The continuation resumes exactly once, with either the result
     * string or an exception.
     */
    class UploadCallback(val continuation: CancellableContinuation<String>, val render: CloudComposeViewModel
    ):
        IESUploader.Callback {
        override fun onProgress(i: Int) {
           render.compositeListener?.onCompositing(null,2,i)
        }

        override fun onSuccess(s: String) {
            continuation.resumeWith(Result.success(s))
        }

        override fun onFailure(t: Throwable?) {
            // A null failure cause is replaced by a generic Throwable, so the coroutine always
            // resumes with an exception.
            continuation.resumeWithException(t?: Throwable("upload failure throwable does not get"))
        }


    }
}
