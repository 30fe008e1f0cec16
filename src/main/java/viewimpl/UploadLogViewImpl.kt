package viewimpl

import android.view.View
import android.widget.TextView
import com.dordeno.vivashow.setting.R
import views.UploadLogView

/** The log upload page's views in root: the day shown, the button that picks another, the upload button. */
class UploadLogViewImpl(root: View) : UploadLogView {
    private val dateText: TextView = root.findViewById(R.id.tv_log_date)
    private var listener: UploadLogView.ViewListener? = null

    init {
        root.findViewById<View>(R.id.btn_log_refresh).setOnClickListener { listener?.onRefresh() }
        root.findViewById<View>(R.id.btn_log_upload).setOnClickListener { listener?.onUpload() }
    }

    fun setDate(date: String) {
        dateText.text = date
    }

    fun setListener(listener: UploadLogView.ViewListener) {
        this.listener = listener
    }
}
