/*
 * Shows a non-cancellable loading dialog with a looping Lottie animation, a percentage label and a
 * tip text, which callers update through setProgressPercent and setTipsContent. The close icon
 * stays hidden until a task posted on it shows it three seconds later. Clicking the icon runs the
 * optional clickClose lambda and then dismisses the dialog. dismiss removes that pending task, and
 * show resets the percentage to 0 once the window appears.
 */
package com.brareza.library.magic

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

class LoadingProgressDialog(
    mContext: Context,
    clickClose: (() -> Unit)? = null
) : Dialog(mContext, R.style.LoadingDialog) {
    private val loadingView: LottieAnimationView
    private val progressText: TextView
    private val contentText: TextView
    private var closeButton: ImageView
    /**
     * Holds the task that shows the close icon, and dismiss clears it so that it does not run
     * after the dialog is gone.
     */
    private var dismissRunnable: Runnable?

    init {
        // 加载弹窗布局，之后通过方法更新进度与提示语。
        val content = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress_loading, null, false)
        setContentView(content)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        loadingView = content.findViewById(R.id.loadingview)
        loadingView.progress = 0f
        loadingView.repeatCount = LottieDrawable.INFINITE
        loadingView.imageAssetsFolder = "/"
        loadingView.setAnimation("cloud_template_export.json")
        loadingView.playAnimation()
        progressText = content.findViewById(R.id.tv_progress)
        contentText = content.findViewById(R.id.tv_content)

        closeButton = content.findViewById(R.id.iv_close)
        closeButton.visibility = View.INVISIBLE
        dismissRunnable = Runnable { showCloseButton(closeButton) }
        // Until these 3000 ms pass the user has no way out, because cancelling and outside touches
        // are turned off.
        closeButton.postDelayed(dismissRunnable, 3000)

        closeButton.setOnClickListener { handleCloseClick(clickClose, this, it) }

    }

    private fun showCloseButton(button: ImageView) {
        button.visibility = View.VISIBLE
    }

    private fun handleCloseClick(clickClose: (() -> Unit)?, dialog: LoadingProgressDialog, view: View?) {
        clickClose?.invoke()
        dialog.dismiss()
    }

    /**
     * 更新魔法笔导出提示语。
     */
    fun setTipsContent(tipsContent: String) {
        contentText.setText(tipsContent)
    }

    /**
     * 更新魔法笔导出进度：百分比展示。
     */
    fun setProgressPercent(progress: Int) {
        // For example, 42 becomes the text "42%", and the value is not range-checked.
        progressText.setText("$progress%")
    }

    override fun dismiss() {
        closeButton.removeCallbacks(dismissRunnable)
        dismissRunnable = null
        super.dismiss()
    }

    override fun show() {
        super.show()
        setProgressPercent(0)
    }
}
