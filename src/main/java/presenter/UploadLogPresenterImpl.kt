package presenter

import android.app.DatePickerDialog
import android.widget.Toast
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.setting.R
import com.lorlavia.mobile.common.service.logupload.ILogUploadService
import contract.UploadLogPresenter
import model.LogDate

/**
 * refresh lets the user pick the day (today at first) and reports it to the date listener; upload
 * hands that day's logs to the registered ILogUploadService.
 */
class UploadLogPresenterImpl : UploadLogPresenter {
    private var date = LogDate.today()
    private var dateListener: UploadLogPresenter.DateListener? = null

    fun setDateListener(listener: UploadLogPresenter.DateListener) {
        dateListener = listener
    }

    fun refresh() {
        val listener = dateListener ?: return
        DatePickerDialog(listener.getActivity(), { _, year, month, day ->
            date = LogDate(year, month + 1, day)
            listener.onDateChanged(date)
        }, date.year, date.month - 1, date.day).show()
    }

    fun upload() {
        val activity = dateListener?.getActivity() ?: return
        val service = ModuleServiceMgr.getService(ILogUploadService::class.java) ?: return
        service.upload(date.toDate(), "setting", 1)
        Toast.makeText(activity, R.string.upload_log_started, Toast.LENGTH_SHORT).show()
    }
}
