/*
 * Shows a member-only hold dialog with a description line and an endlessly looping arrow
 * animation, and forwards its confirm and dismiss taps to one ConfirmListener. Fields that read
 * rootView are initialised after the BaseDialog constructor returns, so they rely on that
 * constructor having set rootView from getLayoutId's layout. The animation starts during
 * construction.
 */
package com.dordeno.vivashow.ad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dordeno.vivashow.base.BaseDialog;
import com.dordeno.vivashow.base.R;
import com.dordeno.vivashow.utils.RtlUtils;

public class MemberDetainDialog extends BaseDialog {
    public ConfirmListener listener;
    public View contentView = rootView.findViewById(R.id.ll_dialog);
    public LottieAnimationView arrowAnimation = rootView.findViewById(R.id.lottie_arrow);

    public MemberDetainDialog(@NonNull Context context) {
        super(context);
        // The listener is read at tap time, so it may be set after construction; taps made while
        // it is null are ignored.
        rootView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        rootView.findViewById(R.id.tv_dismiss).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        initArrowAnimation();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.library_detain_dialog;
    }

    /**
     * name becomes the format argument of the permanent_member_only_s string, so each call
     * replaces the whole text.
     */
    public void setDescription(String name) {
        TextView textView = rootView.findViewById(R.id.tv_des);
        textView.setText(getContext().getString(R.string.permanent_member_only_s, name));
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Progress is reset to 0 before loading, so a repeated call restarts the loop from the
     * beginning.
     */
    public final void initArrowAnimation() {
        arrowAnimation.setProgress(0);
        arrowAnimation.setImageAssetsFolder("/");
        arrowAnimation.setRepeatCount(LottieDrawable.INFINITE);
        // Right-to-left locales load a separate _rtl animation file instead of the default one.
        boolean rightToLeft = RtlUtils.isRtl();
        arrowAnimation.setAnimation(rightToLeft ? "right_white_arrow_rtl.json" : "right_white_arrow.json");
        arrowAnimation.playAnimation();
    }

}
