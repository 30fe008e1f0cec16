package views

import androidx.fragment.app.FragmentActivity

/** The log upload page's view: it hands its refresh and upload taps to its ViewListener. */
interface UploadLogView {
    interface ViewListener {
        fun getActivity(): FragmentActivity
        fun onRefresh()
        fun onUpload()
    }
}
