/*
 * Non-cancelable DialogFragment popup that plays a Lottie animation and logs a show event as soon
 * as its view is created. The close button and the open button each pause the animation, log an
 * event, run the action registered for that button and dismiss the popup. Build it through
 * newInstance, which sets the theme and cancelability, and register both actions before it is
 * shown.
 */
package com.dordeno.vivashow.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import appcontext.AppContextHolder

import com.airbnb.lottie.LottieAnimationView
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder

import java.util.HashMap

class HomeRewardAdPopDialog : DialogFragment() {

    // lottie 动画
    private  var lottieAnim: LottieAnimationView? = null
    // 关闭按钮
    private  var ivClose: ImageView? = null
    // 开启按钮
    private  var ivBtn: ImageView? = null
    // 点击开启 回调
    private  var clickOpenAction: (() -> Unit)? = null

    // 点击关闭回调
    private  var clickCloseAction: (()->Unit)? = null

    // 记录行为
    private fun log(eventId: String, map: HashMap<String, String>? = null){
        val userBehaviorService = UserBehaviorServiceHolder.getUserBehaviorService()
        // Falls back to the application context when the fragment is not attached and context is
        // null.
        val context = context ?: AppContextHolder.getAppContext()
        userBehaviorService.onKVEvent(context, eventId, map)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment adds the returned view to its own window.
        return inflater.inflate(R.layout.home_reward_ad_pop_dlg, container , false)
    }

    override fun onDestroyView() {
        // The animation is stopped and its listeners are released before the view is torn down.
        lottieAnim?.cancelAnimation()
        lottieAnim?.removeAllAnimatorListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.iv_close)
        lottieAnim = view.findViewById(R.id.lottie_anim)

        ivBtn = view.findViewById(R.id.iv_btn_open)
        lottieAnim?.playAnimation()

        ivClose?.setOnClickListener {
            lottieAnim?.pauseAnimation()
            log("recommend_pro_giftpop_close")
            clickCloseAction?.invoke()
            // Allows dismissing even after the host's state has been saved, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss()
        }

        ivBtn?.setOnClickListener {
            lottieAnim?.pauseAnimation()
            log("recommend_pro_giftpop_show")
            clickOpenAction?.invoke()
            dismissAllowingStateLoss()
        }
        log("recommend_pro_giftpop_show")
    }

    /**
     * The actions are stored only in fields, not in arguments, so a recreated fragment has none
     * and clicks just log and dismiss.
     */
    fun setOnClickOpen(action: () ->Unit){
        clickOpenAction = action
    }

    fun setOnCloseOpen(action: () ->Unit){
        clickCloseAction = action
    }

    companion object{
        fun newInstance(): HomeRewardAdPopDialog{
            val bundle = Bundle()
            val adPopDialog = HomeRewardAdPopDialog()
            // The style must be set before the dialog is created, which is why it is applied here
            // in the factory.
            adPopDialog.setStyle(STYLE_NORMAL ,R.style.HomeRewardProDlgTheme)
            // Back presses and outside touches do not dismiss it; only the two buttons do.
            adPopDialog.isCancelable = false
            adPopDialog.arguments = bundle
            return adPopDialog
        }
    }
}
