/*
 * Shows a remove-ads prompt built on BaseDialog and reports its use to the user behavior service.
 * The constructor wires the subscribe and close buttons and logs the show event at once, so every
 * constructed dialog counts one show even if it never appears. getLayoutId supplies the layout to
 * BaseDialog and getContentView the inner ll_dialog view.
 */
package com.dordeno.vivashow.ad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dordeno.vivashow.base.BaseDialog;
import com.dordeno.vivashow.base.R;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;

import appcontext.AppContextHolder;

import java.util.HashMap;

public class RemoveAdsDialog extends BaseDialog {

    public View dialogView;
    public OnSubscribeClickListener listener;

    public RemoveAdsDialog(@NonNull Context context) {
        super(context);
        dialogView = rootView.findViewById(R.id.ll_dialog);
        // Subscribe passes the tap to the listener if one is set and logs button=subscribe, but
        // leaves the dialog open for the listener to handle.
        rootView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubscribeClick();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("button", "subscribe");
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Remove_Ads_Pop_Click", map);
        });
        // Close dismisses first, then logs button=close under the same event name that subscribe
        // uses.
        rootView.findViewById(R.id.tv_dismiss).setOnClickListener(v -> {
            dismiss();
            HashMap<String, String> map = new HashMap<>();
            map.put("button", "close");
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Remove_Ads_Pop_Click", map);
        });
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Remove_Ads_Pop_Show", new HashMap<>());
    }

    @Override
    public View getContentView() {
        return dialogView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.library_remove_ads_dialog;
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick();
    }
}
