/*
 * Wires a log-upload screen as a view–presenter pair. The view is built on the main layout and
 * starts out showing today's date. Its refresh and upload actions are forwarded to the presenter,
 * and the presenter pushes date changes back into the view as formatted text. Both listeners hand
 * back this activity as their FragmentActivity.
 */
package com.dordeno.vivashow.setting.page

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity

import model.LogDate
import contract.UploadLogPresenter
import views.UploadLogView
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.setting.databinding.ActivityUploadLogBinding
import presenter.UploadLogPresenterImpl
import viewimpl.UploadLogViewImpl

class UploadLogActivity : BaseActivity<ActivityUploadLogBinding>(ActivityUploadLogBinding::inflate) {

    private var logView: UploadLogView? = null
    private var logPresenter: UploadLogPresenter? = null

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.iw, ::onApplyWindowInsets)
        // 将状态栏的前景色改为深色 (黑色)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // logView is assigned before the casts below, which would otherwise throw on null.
        logView = UploadLogViewImpl(binding.main)
        (logView as UploadLogViewImpl).setDate(LogDate.today().format())

        logPresenter = UploadLogPresenterImpl()
        (logView as UploadLogViewImpl).setListener(object : UploadLogView.ViewListener {
            override fun getActivity(): FragmentActivity {
                return this@UploadLogActivity
            }

            // logPresenter is read when the callback runs, not when it is registered, so these
            // forwards reach the instance created above.
            override fun onRefresh() {
                (logPresenter as UploadLogPresenterImpl).refresh()
            }

            override fun onUpload() {
                (logPresenter as UploadLogPresenterImpl).upload()
            }

        })
        (logPresenter as UploadLogPresenterImpl).setDateListener(object : UploadLogPresenter.DateListener {
            override fun getActivity(): FragmentActivity {
                return this@UploadLogActivity
            }

            override fun onDateChanged(date: LogDate) {
                (logView as UploadLogViewImpl).setDate(date.format())
            }

        })
    }

    companion object {

        /**
         * Pads the view by system-bar and display-cutout insets together and returns the insets
         * unchanged.
         */
        private fun applyDisplayCutoutPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat{
            val cutout = insets.getInsets(WindowInsetsUtils.getSystemBarsType(view, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout())
            view.setPadding(cutout.left, cutout.top, cutout.right, cutout.bottom)
            return insets
        }

        fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat{
            return applyDisplayCutoutPadding(v, insets)
        }
    }
}
