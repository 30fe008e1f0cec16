/*
 * Inflates the reward layout and wires its two buttons onto BaseRewardDialogFragment. The watch
 * button goes through onWatchClick, which sets btnClick to 1, reports the click and dismisses. The
 * close button sets btnClick to 0 and dismisses, so the base's onDismiss reports 0 for it.
 */
package com.dordeno.vivashow.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dordeno.vivashow.base.R

/**
 * Offers to remove the watermark (or another reward, named by its "from") for watching a
 * rewarded ad: a watch button and a close button.
 */
class RewardDialogFragment : BaseRewardDialogFragment() {

    companion object {
        private const val ARG_FROM = "from"

        @JvmStatic
        fun newInstanceByNewAd(from: String): RewardDialogFragment {
            return RewardDialogFragment().apply {
                arguments = Bundle().apply { putString(ARG_FROM, from) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar; theme 0 leaves the theme to the default for that style.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vivashow_dialog_reward_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_reward_watch).setOnClickListener { onWatchClick(it) }
        view.findViewById<View>(R.id.iv_reward_close).setOnClickListener {
            // Set back to 0 so this dismissal is reported as a close even after an earlier watch
            // click.
            btnClick = 0
            dismissAllowingStateLoss()
        }
    }
}
