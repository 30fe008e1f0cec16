/*
 * Shows an icon in a given LinearLayout through the Dorrezo object and logs each step as a
 * behavior event. init registers an IconListener bound to the layout and then calls initSDK. On
 * init success the listener requests the icon. When the listener reports the matching placement
 * ready, attachIcon sizes the view and adds it to the layout. All events go through reportAction
 * under one event name, with the step carried in the action entry.
 */
package dorrezo

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.DensityUtils
import com.dorrezo.space.Dorrezo
import com.dorrezo.space.DorrezoError
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import appcontext.AppContextHolder

object DorrezoIconHelper {
    fun init(layout: LinearLayout) {
        // The listener keeps the layout so later callbacks can add the icon to it; it is
        // registered before initSDK is called.
        Dorrezo.setListener(IconListener(layout))
        Dorrezo.initSDK("YOUR_DORREZO_APP_KEY")
        reportAction("okspin init")
    }

    private fun loadIcon() {
        // This placement string must match the one checked in onIconReady and onIconClick, or the
        // icon is never attached and clicks are never reported.
        Dorrezo.loadIcon("12362")
    }

    private fun openWhenReady(placement: String, v: View) {
        // If the interactive view is not ready, the click does nothing and nothing retries the
        // open.
        if (Dorrezo.isInteractiveReady(placement)) {
            // true：interactive 准备完成，可以正常调起自检视图
            Dorrezo.openInteractive(placement)
        }
    }

    private fun attachIcon(layout: LinearLayout, placement: String) {
        // showIcon may return null, which is why both checks below use the nullable view.
        val iconView: View? = Dorrezo.showIcon(placement)
        // addView rejects a child that already has a parent, so a reused icon view is detached
        // from its old parent first.
        if (iconView?.parent != null) {
            (iconView.parent as ViewGroup).removeView(iconView)
        }
        if (iconView != null) {
            // Fixed square of 56 dp on each side, converted to pixels before it is assigned.
            iconView.layoutParams = ViewGroup.LayoutParams(
                DensityUtils.dpToPx(56f),
                DensityUtils.dpToPx(56f)
            )
            layout.addView(iconView)
            reportAction("icon exposure")
            // The listener is set on the whole layout, not on the icon view, so a tap anywhere in
            // the layout tries to open the interactive view; a later attachIcon call replaces this
            // listener.
            layout.setOnClickListener { openWhenReady(placement, it) }
        }
    }

    /**
     * Sends one key-value event named Okspin_Action whose map holds only the action text, using
     * the application context from AppContextHolder.
     */
    fun reportAction(action: String) {
        val param = hashMapOf<String,String>().also {
            it["action"] = action
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getAppContext(),
            "Okspin_Action",
            param
        )
    }

    /**
     * Only onInitSuccess, onIconReady and onIconClick act; every other callback has an empty body.
     */
    private class IconListener(val layout: LinearLayout):Dorrezo.DorrezoListener{
        /**
         * 初始化成功
         */
        override fun onInitSuccess() {
            // Only requests the icon; attaching happens later in onIconReady.
            loadIcon()
            reportAction("request icon")
        }

        /**
         * 初始化失败
         */
        override fun onInitFailed(error: DorrezoError) {

        }

        /**
         * interactive 准备成功时触发
         */
        override fun onInteractiveOpen(placement: String) {

        }

        /**
         * interactive 关闭时触发
         */
        override fun onInteractiveClose(placement: String) {

        }

        /**
         * 打开 interactive 失败
         */
        override fun onInteractiveOpenFailed(placementId: String, error: DorrezoError) {

        }

        /**
         * OfferWall 准备成功时触发
         */
        override fun onOfferWallOpen(placementId: String) {

        }

        /**
         * OfferWall 关闭时触发
         */
        override fun onOfferWallClose(placementId: String) {

        }

        /**
         * 打开 OfferWall 失败
         */
        override fun onOfferWallOpenFailed(placementId: String, error: DorrezoError) {

        }

        /**
         * Gamespace 准备成功时触发
         */
        override fun onGSpaceOpen(placementId: String) {

        }

        /**
         * GSpace 关闭时触发
         */
        override fun onGSpaceClose(placementId: String) {

        }

        /**
         * 打开 GSpace 失败
         */
        override fun onGSpaceOpenFailed(placementId: String, error: DorrezoError) {

        }

        /**
         * Icon 准备成功时触发
         */
        override fun onIconReady(placement: String) {
            // Other placements are ignored, and readiness is checked again before the icon view is
            // added.
            if("12362"==placement){
                if (Dorrezo.isIconReady(placement) == true) {
                    reportAction("icon ready")
                    attachIcon(layout, placement)
                }
            }
        }

        /**
         * Icon 展示失败
         */
        override fun onIconShowFailed(placementId: String, error: DorrezoError) {

        }

        /**
         * Icon 加载失败
         */
        override fun onIconLoadFailed(placement: String, error: DorrezoError) {

        }

        /**
         * icon 点击时触发
         */
        override fun onIconClick(placement: String) {
            // Clicks on other placements are not reported; opening the interactive view is handled
            // separately by the layout's click listener.
            if("12362"==placement){
                reportAction("icon click")
            }
        }

        /**
         * 用户交互回调
         * placementId 动作触发的位置 ID
         * interaction 交互行为字符串
         */
        override fun onUserInteraction(placementId: String, interaction: String) {

        }

    }
}
