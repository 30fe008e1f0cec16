/*
 * Shows a non-cancelable, heavily dimmed dialog that runs a cloud composite job and shows its
 * progress as a percentage. When the job ends it either opens CloudEditActivity or shows a failure
 * fragment. The dialog is its own ViewModelStoreOwner, so its CloudComposeViewModel lives only as
 * long as the dialog. composeVideo must fill that ViewModel before show(), because onCreate starts
 * the job through bindObservers. LiveData observers are tied to the host activity and the
 * event-bus registration to the dialog, and both are undone when the dialog is dismissed.
 */
package com.garvotia.mast.cloudcompose

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus_editor.GalleryReselectEvent
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.garvotia.mast.R
import com.garvotia.mast.cloudedit.CloudEditActivity
import com.garvotia.mast.databinding.DialogCloudComposeBinding
import cloudexport.ExportTaskHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

open class CloudComposeDialog(private val mContext: FragmentActivity) : Dialog(mContext), ViewModelStoreOwner {

    private lateinit var bind: DialogCloudComposeBinding

    /**
     * The dialog owns this store, so the ViewModel is scoped to the dialog rather than the
     * activity; the dismiss listener clears it.
     */
    override val viewModelStore = ViewModelStore()
    private val viewModel : CloudComposeViewModel by lazy {
        ViewModelProvider(this).get(CloudComposeViewModel::class.java)
    }
    /**
     * Created only on the first failure and then reused; its listener wires the retry, reselect
     * and exit buttons of the failure screen.
     */
    private val stateDialog by lazy {
        CloudExportStateDialogFragment().apply {
            setCloudOperatorListener(object :CloudExportStateDialogFragment.CloudOperatorListener{
                override fun onRetry() {
                    // Retry opens a new cloud dialog through the service, reusing every input kept
                    // in the ViewModel, inside the failure fragment's own coroutine scope.
                    lifecycleScope.launch {
                        val createService = ModuleServiceMgr.getService(ImAstService::class.java)
                        createService.showCloudDialog(context as FragmentActivity,viewModel.getUploadTemplateParams(),viewModel.vidTemplate,viewModel.galleryOutParams,null,viewModel.imageFacePoints,viewModel.expType,viewModel.from,viewModel.fromPos,viewModel.defaultImages,viewModel.paths,viewModel.secondTabRecordBean)
                    }
                }

                override fun onCancel() {

                }

                // Reselect posts a GalleryReselectEvent on the bus and closes only the failure
                // fragment, leaving the host activity open.
                override fun onReselect() {
                    AppEventBus.getInstance().post(GalleryReselectEvent.newInstance())
                    this@apply.dismiss()
                }

                // Close finishes the host activity if it has not already been collected.
                override fun onClose() {
                    activityRef.get()?.finish()
                }

            })
        }
    }
    /**
     * A weak reference, so a dialog kept past the activity's life does not hold the activity in
     * memory; every use checks for null.
     */
    private val activityRef = WeakReference<FragmentActivity>(mContext)


    /**
     * Only stores the inputs in the ViewModel; nothing runs until the dialog is shown and onCreate
     * calls bindObservers.
     */
    fun composeVideo(mUploadTemplateParams: UploadTemplateParams,
        vidTemplate: VidTemplate,
        galleryOutParams: GalleryOutParams,
        textList: ArrayList<String>?,
        imageFacePointList: ArrayList<ImageFacePoint>?,
        expType: Int,
        from: String?,
        fromPos: Int,
        paths: List<String>?,
        defaultImages: ArrayList<String>?,
        secondTabRecordBean: SecondTabRecordBean?){
        viewModel.initialize(vidTemplate, galleryOutParams, mUploadTemplateParams, textList, imageFacePointList, expType, from, fromPos, defaultImages, paths, secondTabRecordBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DialogCloudComposeBinding.inflate(layoutInflater)
        setContentView(bind.root)
        // Fully transparent background, so only the layout content and the dim behind it are
        // visible; a dimAmount of 0.9 darkens the screen almost completely.
        window?.decorView?.setBackgroundColor(0x00000000)
        window?.let {
            val lp = it.attributes
            lp.dimAmount = 0.9f
            it.attributes = lp
        }
        AppEventBus.getInstance().register(this)
        // Back presses and outside touches are ignored, so the dialog closes only through tvCancel
        // or an export result.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The observers were registered with the activity as lifecycle owner, so they must be
        // removed here or they would outlive the dialog. Clearing the store releases the
        // ViewModel.
        setOnDismissListener {
            viewModelStore.clear()
            activityRef.get()?.run {
                viewModel.progress.removeObservers(this)
                viewModel.exportState.removeObservers(this)
            }
        }
        bindObservers(bind)
    }

    fun bindObservers(binding: DialogCloudComposeBinding) {
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        activityRef.get()?.let {activity ->
            viewModel.progress.observe(activity) {
                // Progress is a plain integer percentage, so 42 is shown as "42%".
                binding.tvExportProgress.text = "$it%"
            }
            viewModel.exportState.observe(activity) {
                // On failure, the failure fragment is shown on the activity's fragment manager,
                // then set up, then this dialog dismisses itself; the fragment stays on screen
                // because the activity owns it.
                if ("cloud_export_state_fail" == it.state) {
                    activityRef.get()?.let {fragmentActivity ->
                        fragmentActivity.supportFragmentManager?.let {fm ->
                            stateDialog.show(fm, "CloudExport")
                        }
                    }
                    // A remote error configuration, looked up by the error code as a string, takes
                    // precedence over the built-in message types.
                    val errorConfig = ExportErrorConfig.getRemoteValue().handleErrorConfig(it.errorCode.toString());
                    if (errorConfig != null) {
                        stateDialog.setDialogWithConfig(errorConfig)
                    } else {
                        // Four specific error codes select message types 1 to 4, and every other
                        // code falls back to type 0 with the server message.
                        when(it.errorCode) {
                            10902007 -> stateDialog.setDialogMessage(1, it.message)
                            10902008 -> stateDialog.setDialogMessage(2, it.message)
                            10902009 -> stateDialog.setDialogMessage(3, it.message)
                            10902003 -> stateDialog.setDialogMessage(4, it.message)
                            else -> stateDialog.setDialogMessage(0, it.message)
                        }
                    }
                    dismiss()
                } else if ("cloud_export_state_success" == it.state) {
                    // On success the edit screen is started before dismissing, because
                    // startCloudEdit still reads the ViewModel that the dismiss listener clears.
                    startCloudEdit()
                    dismiss()
                }
            }
            // Starts the job with checkRight true and hasReset false, after both observers are in
            // place so no update is missed.
            viewModel.startComposite(activity,true,false)
        }
    }

    /**
     * Passes every composite input to CloudEditActivity in a bundle. The review task cannot go in
     * the bundle, so it is handed over through the static ExportTaskHolder and then cleared in the
     * ViewModel, leaving the holder as the only reference.
     */
    private fun startCloudEdit() {
        val intent = Intent(activityRef.get(), CloudEditActivity::class.java)
        val bundle = Bundle().apply {
            putParcelable("upload_template_params", viewModel.getUploadTemplateParams())
            putParcelable(VidTemplate::class.java.name, viewModel.vidTemplate)
            putParcelable(GalleryOutParams::class.java.name, viewModel.galleryOutParams)
            putStringArrayList(BUNDLE_KEY_TEXT_LIST, viewModel.textList)
            putParcelableArrayList(BUNDLE_KEY_FACE_POINT_LIST, viewModel.imageFacePoints)
            putInt("BUNDLE_KEY_EXPORT_HD_TYPE", viewModel.expType)
            putSerializable(TemplateEntity::class.java.name,viewModel.templateEntity)
            putSerializable(SecondTabRecordBean::class.java.name, viewModel.secondTabRecordBean)
        }
        intent.putExtras(bundle)
        ExportTaskHolder.exportTask = viewModel.reviewTask
        activityRef.get()?.startActivity(intent)
        viewModel.clearReviewTask()
    }

    /**
     * Every exit path goes through dismiss, so the bus registration made in onCreate is always
     * released here.
     */
    override fun dismiss() {
        super.dismiss()
        AppEventBus.getInstance().unregister(this)
    }

    /**
     * Delivered on the main thread, and only between registration in onCreate and dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusReselect(event: GalleryReselectEvent?) {
    }


    /**
     * Bundle keys for the lists read by CloudEditActivity; the receiver has to use the same
     * strings.
     */
    companion object {
        private const val BUNDLE_KEY_TEXT_LIST = "cloud_template_text_list"
        private const val BUNDLE_KEY_FACE_POINT_LIST = "face_point_list"
    }

}
