/*
 * Shows a two-button prompt dialog with a native ad slot, configured through BackAskBuilder. The
 * builder writes texts, flags and colors into the arguments Bundle, and passes listeners, the
 * spannable text and cancelability through setters. onAttach copies the Bundle into fields,
 * onCreateView binds those fields to the views, and onViewCreated starts loading the ad for the
 * "back_ask_dialog" placement. When the dialog is destroyed, another ad for that placement is
 * preloaded.
 */
package com.dordeno.vivashow.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.utils.TopOnNativeAdMgr

/**
 * Dialog类型：广告dialog
 */

class BackAskAdDialog : VidBaseDialog() {

    private var leftButtonText: String? = null
    private var rightButtonText: String? = null
    private var message: String? = null
    private var title: String? = null
    /**
     * -1 means no color was given, and onCreateView then keeps the layout's own text color.
     */
    private var leftButtonColor = -1
    private var rightButtonColor = -1
    private var hasLeftButton = false
    /**
     * Read through isCancelable; when true, taps on the background view dismiss the dialog.
     */
    private var cancelable = true
    private var mTitle2TextView: TextView? = null
    private var mContent2TextView: TextView? = null
    private var mContent1TextView: TextView? = null
    private var mLeftTextView: TextView? = null
    private var mRightTextView: TextView? = null
    private var bgView: View? = null
    private var mDialogLinearLayout: ConstraintLayout? = null
    private var leftButtonListener: CommonDialog.OnClickListener? = null
    private var rightButtonListener: CommonDialog.OnClickListener? = null
    private var hasTitle = false

    /**
     * When set, it replaces message in both content views and makes their links tappable.
     */
    private var spannableString: SpannableString? = null

    override fun getDialogView(): View? {
        return mDialogLinearLayout
    }

    override fun isShow(): Boolean {
        return !isDismissing
    }

    private val layoutResId: Int
        get() = R.layout.back_ask_ad_dialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read here, before onCreateView, so the fields are ready when the views are
        // bound; with no arguments, every field keeps its initial value.
        val args = arguments
        if (args != null) {
            title = args.getString("title", "")
            message = args.getString("message", "")
            // Defaults apply when a key is absent or holds null. For example, if the builder's
            // right text was never set, it writes null and the button reads "OK". hasTitle
            // defaults to true here, but the builder always writes it, starting from false.
            hasTitle = args.getBoolean("hasTitle", true)
            hasLeftButton = args.getBoolean("hasLeftButton", false)
            leftButtonText = args.getString("leftButtonText", "")
            rightButtonText = args.getString("rightButtonText", "OK")
            leftButtonColor = args.getInt("leftButtonColor", -1)
            // Stored under rightTextColor, which must match the key BackAskBuilder.build writes.
            rightButtonColor = args.getInt("rightTextColor", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutResId, null)
        mDialogLinearLayout =
            view.findViewById<ConstraintLayout>(R.id.ll_dialog)
        mContent1TextView =
            view.findViewById<TextView>(R.id.tv_1_content_dialog)
        mTitle2TextView =
            view.findViewById<TextView>(R.id.tv_2_title_dialog)
        mContent2TextView =
            view.findViewById<TextView>(R.id.tv_2_content_dialog)
        mLeftTextView =
            view.findViewById<TextView>(R.id.tv_left_dialog)
        mRightTextView =
            view.findViewById<TextView>(R.id.tv_right_dialog)
        bgView = view.findViewById<View>(R.id.baseView)

        // With hasTitle true, the title and the second content view show and the first is hidden;
        // with false, only the first content view shows, so the title set below stays hidden.
        if (hasTitle) {
            mContent1TextView?.setVisibility(View.GONE)
            mTitle2TextView?.setVisibility(View.VISIBLE)
            mContent2TextView?.setVisibility(View.VISIBLE)
        } else {
            mContent1TextView?.setVisibility(View.VISIBLE)
            mTitle2TextView?.setVisibility(View.GONE)
            mContent2TextView?.setVisibility(View.GONE)
        }
        mTitle2TextView?.setText(title)

        if (spannableString == null) {
            mContent2TextView?.setText(message)
            mContent1TextView?.setText(message)
        } else {
            mContent2TextView?.setText(spannableString)
            mContent1TextView?.setText(spannableString)
            // LinkMovementMethod lets ClickableSpans inside the spannable receive taps.
            mContent1TextView?.movementMethod = LinkMovementMethod.getInstance()
            mContent2TextView?.movementMethod = LinkMovementMethod.getInstance()
        }

        if (hasLeftButton) {
            mLeftTextView?.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE keeps the space the left button takes in the layout, unlike GONE.
            mLeftTextView?.setVisibility(View.INVISIBLE)
        }
        mLeftTextView?.setText(leftButtonText)
        mRightTextView?.setText(rightButtonText)

        // With no listener, a click does nothing. Nothing here dismisses the dialog, so a listener
        // must do that itself if needed.
        mLeftTextView?.setOnClickListener {
            if (leftButtonListener != null) {
                leftButtonListener?.onClick(this@BackAskAdDialog)
            }
        }

        mRightTextView?.setOnClickListener {
            if (rightButtonListener != null) {
                rightButtonListener?.onClick(this@BackAskAdDialog)
            }
        }
        if (leftButtonColor != -1) {
            mLeftTextView?.setTextColor(leftButtonColor)
        }
        if (rightButtonColor != -1) {
            mRightTextView?.setTextColor(rightButtonColor)
        }

        // Checked once when the view is built, so setCancelable only affects background taps if it
        // is called before this.
        if (isCancelable) {
            bgView?.setOnClickListener { dismiss() }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queues a preload for the same placement that onViewCreated loads from.
        TopOnNativeAdMgr.preloadAd("back_ask_dialog")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nativeBannerAdView = view.findViewById<ATNativeView>(R.id.topon_native)
        val nativeBannerContentView = view.findViewById<View>(R.id.topon_native_content)

        // Passes the view's lifecycle and two callbacks: the first reveals the ad view, the second
        // swaps the container background to vid_dialog_simple_bg2.
        TopOnNativeAdMgr.loadAndWaitForShow("back_ask_dialog", nativeBannerAdView, nativeBannerContentView, viewLifecycleOwner.lifecycle, {
            nativeBannerAdView.visibility = View.VISIBLE
        }, {
            mDialogLinearLayout?.setBackgroundResource(R.drawable.vid_dialog_simple_bg2)
        })
    }

    /**
     * Backed by the local field, and setCancelable below does not call the superclass, so only
     * this class's checks see the value.
     */
    override fun isCancelable(): Boolean = cancelable

    override fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setLeftButtonListener(positiveListener: CommonDialog.OnClickListener?) {
        this.leftButtonListener = positiveListener
    }

    fun setRightButtonListener(negativeListener: CommonDialog.OnClickListener?) {
        this.rightButtonListener = negativeListener
    }

    fun setSpannableString(mSpannableString: SpannableString?) {
        this.spannableString = mSpannableString
    }

    fun getSpannableString(): SpannableString? {
        return this.spannableString
    }

    /**
     * Collects settings and turns them into a BackAskAdDialog in build; every setter returns the
     * builder for chaining.
     */
    class BackAskBuilder() {
        private var title: String? = null
        private var message: String? = null
        private var layoutResId: Int = R.layout.vid_dialog_simple

        private var leftButtonText: String? = null
        /**
         * Null means not set, so build omits the color key and the dialog keeps its -1 default.
         */
        private var leftButtonColor: Int? = null
        private var hasLeftButton = false
        private var hasTitle = false
        private var leftButtonListener: CommonDialog.OnClickListener? = null
        private var rightButtonListener: CommonDialog.OnClickListener? = null
        private var cancelable = true
        private var rightButtonText: String? = null
        private var rightButtonColor: Int? = null

        private var spannableString: SpannableString? = null

        fun setTitle(title: String?): BackAskBuilder {
            this.title = title
            return this
        }

        fun setMessage(message: String?): BackAskBuilder {
            this.message = message
            return this
        }

        /**
         * Also records a color, unlike setLeftButton. Neither method makes the left button
         * visible; that needs setHasLeftButton(true).
         */
        fun setLeftButtonWithColor(
            text: String?, leftButtonColor: Int,
            listener: CommonDialog.OnClickListener?
        ): BackAskBuilder {
            this.leftButtonText = text
            this.leftButtonListener = listener
            this.leftButtonColor = leftButtonColor
            return this
        }

        fun setLeftButton(text: String?, listener: CommonDialog.OnClickListener?): BackAskBuilder {
            this.leftButtonText = text
            this.leftButtonListener = listener
            return this
        }

        fun setRightButtonWithColor(
            text: String?, rightButtonColor: Int,
            listener: CommonDialog.OnClickListener?
        ): BackAskBuilder {
            this.rightButtonText = text
            this.rightButtonListener = listener
            this.rightButtonColor = rightButtonColor
            return this
        }

        fun setRightButton(text: String?, listener: CommonDialog.OnClickListener?): BackAskBuilder {
            this.rightButtonText = text
            this.rightButtonListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): BackAskBuilder {
            this.cancelable = cancelable
            return this
        }

        fun setHasLeftButton(hasLeftButton: Boolean): BackAskBuilder {
            this.hasLeftButton = hasLeftButton
            return this
        }

        fun setHasTitle(hasTitle: Boolean): BackAskBuilder {
            this.hasTitle = hasTitle
            return this
        }

        fun setSpannableString(mSpannable: SpannableString?): BackAskBuilder {
            this.spannableString = mSpannable
            return this
        }

        /**
         * Texts, flags and colors go into arguments, which are read back in onAttach. Listeners,
         * the spannable and cancelability are set directly on the instance. The dialog is returned
         * typed as CommonDialog.
         */
        fun build(): CommonDialog {
            val mDialog = BackAskAdDialog()
            val args = Bundle()
            args.putBoolean("hasTitle", hasTitle)
            args.putString("title", title)
            args.putString("message", message)
            args.putBoolean("hasLeftButton", hasLeftButton)
            args.putString("leftButtonText", leftButtonText)
            args.putString("rightButtonText", rightButtonText)
            args.putInt("layoutResId", layoutResId)
            if (leftButtonColor != null) {
                args.putInt("leftButtonColor", leftButtonColor as Int)
            }
            if (rightButtonColor != null) {
                args.putInt("rightTextColor", rightButtonColor as Int)
            }
            mDialog.setArguments(args)
            mDialog.setLeftButtonListener(leftButtonListener)
            mDialog.setRightButtonListener(rightButtonListener)
            mDialog.setSpannableString(spannableString)
            mDialog.setCancelable(cancelable)
            return mDialog
        }
    }
}
