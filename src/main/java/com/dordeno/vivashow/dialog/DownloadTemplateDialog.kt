/*
 * Stores the day's download count from a DownloadConfig in the fragment arguments and shows it in
 * the limit text. Each of the three buttons records a choice and closes the dialog. The ad button
 * also calls the click listener first. When the view is destroyed, the recorded choice goes to the
 * dismiss listener, except during a configuration change.
 */
package com.dordeno.vivashow.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dordeno.vivashow.config.DownloadConfig
import com.selterel.garvotia.module.tool.editor.R

/**
 * Shown when today's free template downloads are used up: watch a rewarded ad for one more
 * download, get Pro, or close. The dismiss listener gets the choice: 1 ad, 2 Pro, 0 closed.
 */
class DownloadTemplateDialog : DialogFragment() {

    companion object {
        private const val ARG_DAY_COUNT = "arg_day_download_count"

        fun newInstance(config: DownloadConfig): DownloadTemplateDialog {
            return DownloadTemplateDialog().apply {
                // A null dayDownloadCount is stored as 0, so the limit text reads 0 rather than
                // failing. The count is kept in the arguments, which come back when the fragment
                // is re-created.
                arguments = Bundle().apply { putInt(ARG_DAY_COUNT, config.dayDownloadCount ?: 0) }
            }
        }
    }

    private var rewardClickListener: ((View) -> Unit)? = null
    private var rewardDismissListener: ((Int) -> Unit)? = null
    /**
     * The choice reported on destroy: 2 for Pro, 1 for the ad and 0 for close. 0 is also the start
     * value, so leaving by back or by an outside tap reports 0.
     */
    private var result = 0

    fun setRewardClickListener(listener: (View) -> Unit) {
        rewardClickListener = listener
    }

    fun setRewardDismissListener(listener: (Int) -> Unit) {
        rewardDismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.vivashow_download_template_dialog, container, false)
        val count = arguments?.getInt(ARG_DAY_COUNT) ?: 0
        view.findViewById<TextView>(R.id.tv_download_limit).text =
            getString(R.string.str_download_limit_reached, count)
        view.findViewById<View>(R.id.btn_download_watch_ad).setOnClickListener {
            result = 1
            // The click is reported before the dialog closes, so by then result is already 1 for
            // the dismiss report that follows.
            rewardClickListener?.invoke(it)
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.btn_download_get_pro).setOnClickListener {
            result = 2
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.iv_download_close).setOnClickListener {
            result = 0
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A rotation destroys and re-creates the view without closing the dialog, so no choice is
        // reported then. With no activity the test is still true, since null is not true, and the
        // choice is reported.
        if (activity?.isChangingConfigurations != true) {
            rewardDismissListener?.invoke(result)
        }
    }
}
