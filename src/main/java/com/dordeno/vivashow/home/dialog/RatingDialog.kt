/*
 * Shows a full-screen app rating dialog that fades in, logs exposure, lets the user pick stars and
 * logs the result under the "from" value. When the user submits more than four stars, it opens the
 * store page for packageName. Lower ratings show a thank-you toast and a second later clear
 * dialogManager's show flag and open the feedback page. dismiss is overridden so the fade-out
 * plays before dismissSafely closes the window after 400ms. The starSelected and submitted flags
 * decide whether dismiss logs a "0" result itself.
 */
package com.dordeno.vivashow.home.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import com.dordeno.vivashow.config.RatingConfig
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.utils.CreatorNavigator
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.wiget.StarView
import com.brareza.vivashow.library.commonutils.ToastUtils

/**
 * packageName is used only in the store link and dialogManager only on the feedback path.
 */
internal class RatingDialog(context:Context,dialogManager:DialogManager,packageName:String,from:String?) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen
) {
    private val from: String? = from
    val contentView
            : View
    /**
     * Zero means no star picked yet; the submit button ignores taps while it stays zero.
     */
    private var starCount = 0
    /**
     * Set by the star listener; together with submitted it stops dismiss from logging a second
     * result.
     */
    private var starSelected = false
    private var submitted = false

    /**
     * Walks the ContextWrapper chain; for example, a theme wrapper around an activity recurses
     * once into its base and returns that activity, and it returns null if no activity is found.
     */
    fun findActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    /**
     * Closes the window only when an activity is found, it is not finishing and the dialog is
     * still showing; any throwable is printed, not rethrown.
     */
    private fun dismissSafely() {
        try {
            if (context == null) {
                return
            }
            if (findActivity(context) ==
                null
            ) {
                return
            }
            if (findActivity(context)!!.isFinishing) {
                return
            }
            if (!isShowing) {
                return
            }
            super.dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The real dismiss runs 400ms later so the fade-out can finish. The "0" result is logged only
     * on paths that set neither flag, such as a back press, which reaches dismiss through cancel.
     */
    override fun dismiss() {
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        contentView.startAnimation(animation)
        contentView.postDelayed({ dismissSafely() }, 400)
        if (!starSelected && !submitted) {
            val map = hashMapOf<String, String?>("result" to "0")
            map["from"] = from
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "App_Rating_Result_V1_0_0", map)
        }
    }

    /**
     * super.show comes first so the window is shown before the exposure event and the fade-in.
     */
    override fun show() {
        super.show()
        val map = HashMap<String, String?>()
        map["from"] = from
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, "App_Rating_Exposure_V1_0_0", map)
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        contentView.startAnimation(animation)
    }

    /**
     * contentView is assigned here; from and starCount are already set because they are declared
     * above this block.
     */
    init {
        contentView =
            LayoutInflater.from(getContext()).inflate(R.layout.vivashow_home_score_pop_window, null, false)
        setContentView(contentView)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(getContext().resources.getColor(R.color.black_60)))
        val starView = contentView.findViewById<StarView>(R.id.starView)
        val viewClose = contentView.findViewById<View>(R.id.viewClose)
        val viewSubmit = contentView.findViewById<View>(R.id.viewSubmit)
        val startTip = contentView.findViewById<TextView>(R.id.textViewStarTip2)
        val tvRateContent = contentView.findViewById<TextView>(R.id.rateTips)
        // Remote title and text replace the layout's texts only when they are non-empty.
        val rateConf = RatingConfig.getRemoteValue()
        if (!TextUtils.isEmpty(rateConf.rateTitle)) {
            startTip.text = rateConf.rateTitle
        }
        if (!TextUtils.isEmpty(rateConf.rateText)) {
            tvRateContent.text = rateConf.rateText
        }
        starCount = 0
        // Submit looks disabled at half alpha until a star is picked.
        viewSubmit.alpha = 0.5f
        viewClose.setOnClickListener {
            // Marks the dialog as handled so the overridden dismiss does not log "0" a second
            // time.
            submitted = true
            val map = hashMapOf<String, String?>("result" to "0")
            map["from"] = from
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(getContext(), "App_Rating_Result_V1_0_0", map)
            dismiss()
        }

        starView.postDelayed({ starView.playStarAnimation() }, 700)
        starView.starChangeListener =
            StarView.StarChangeListener { _, position ->
                starSelected = true
                // The picked position is the star count; the five-star branch below tests it
                // against 4.
                starCount = position
                viewSubmit.alpha = 1.0f
            }
        viewSubmit.setOnClickListener {
                if (starCount == 0) {
                    return@setOnClickListener
                }
                val map = HashMap<String, String?>()
                // Star count is sent as text, e.g. "3" for three stars.
                map["result"] = starCount.toString() + ""
                map["from"] = from
                UserBehaviorServiceHolder.getUserBehaviorService()
                    .onKVEvent(getContext(), "App_Rating_Result_V1_0_0", map)
                // After 300ms the activity and isShowing are checked again, since the dialog may
                // have closed in the meantime.
                starView.postDelayed({
                    try {
                        if (context != null && findActivity(context) != null) {
                            if (!findActivity(context)?.isFinishing!! && isShowing) {
                                dismiss()
                                // five stars: open the store page, otherwise thank and go to feedback
                                if (starCount > 4) {
                                    try {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        // If no app can open the market link, the exception is
                                        // caught and a toast is shown; the return skips the
                                        // thank-you path.
                                        intent.data = Uri.parse("market://details?id=$packageName")
                                        getContext().startActivity(intent)
                                    } catch (e: Exception) {
                                        Toast.makeText(getContext(), "App market not found", Toast.LENGTH_SHORT).show()
                                    }
                                    return@postDelayed
                                }
                                ToastUtils.showToast(
                                    getContext(),
                                    R.string.str_home_thanks_for_your_rating,
                                    0,
                                    ToastUtils.ToastType.SUCCESS
                                )
                                // One second after the toast the show flag is cleared, and the
                                // feedback page opens only if the activity is not finishing.
                                viewClose.postDelayed({
                                    try {
                                        dialogManager.setDialogShow(false)
                                        if (context != null && findActivity(context) != null) {
                                            if (!findActivity(context)?.isFinishing!!) {
                                                CreatorNavigator.navigate(getContext(), "http://home/FragmentFeedback", null, -1)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }, 1000)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 300)
            }
    }


}
