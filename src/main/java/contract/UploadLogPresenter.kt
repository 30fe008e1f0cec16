package contract

import androidx.fragment.app.FragmentActivity
import model.LogDate

/** The log upload page's presenter: it reports the chosen day through its DateListener. */
interface UploadLogPresenter {
    interface DateListener {
        fun getActivity(): FragmentActivity
        fun onDateChanged(date: LogDate)
    }
}
