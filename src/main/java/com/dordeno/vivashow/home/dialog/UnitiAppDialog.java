/*
 * Builds a configurable popup whose background, description and button label come from a
 * UnitiAppDialogConfig, and reports exposure plus close or click operations as analytics events
 * keyed by the dialog id. Showing fades the content in; dismissing fades it out and closes the
 * window 400 ms later. The context field doubles as a dismissed marker: dismiss clears it and show
 * restores it from hostContext, so the same instance can be shown again. Close and button clicks
 * consult the config's listener and dismiss only when it returns false or is absent.
 */
package com.dordeno.vivashow.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.selterel.garvotia.module.service.dialog.IDialogService;

import java.util.HashMap;

import maputil.HashMapBuilder;

import app.util.DensityUtils;
import app.glide.GlideUtils;

public class UnitiAppDialog extends Dialog {

    public Context context;

    /**
     * Unchanging copy of the constructor context, used by show to restore context after a dismiss
     * has set it to null.
     */
    private final Context hostContext;

    /**
     * Stays empty when no config is given; otherwise UnitiDialogViews sets it to the config's
     * dialogId as a string.
     */
    public String popupId = "";
    public UnitiDialogViews views;

    public UnitiAppDialog(@NonNull Context context, IDialogService.UnitiAppDialogConfig dialogConfig) {
        super(context);
        this.context = context;
        this.hostContext = context;
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        views = new UnitiDialogViews(context, dialogConfig);
        setContentView(views.root);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null){
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
        }
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // Returns early once context has been cleared by an earlier dismiss. When the activity
        // is finishing, the dialog is dismissed at once without the fade-out.
        if (this.context == null) {
            return;
        }
        if (this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
            super.dismiss();
            context = null;
            return;
        }

        // A second dismiss within the 400 ms posts another callback, but the first callback to run
        // clears context, so the later ones skip the real dismiss.
        Animation exitAnim = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);
        views.root.startAnimation(exitAnim);
        views.root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() && context != null) {
                    UnitiAppDialog.super.dismiss();
                    context = null;
                }
            }
        }, 400);
    }

    /**
     * Inflates the popup layout and fills it from the config; with a null config it keeps the
     * layout's defaults, leaves popupId empty and binds no click listeners.
     */
    public class UnitiDialogViews {

        public View root;
        public ImageView background;
        public TextView desc;
        public TextView button;
        public ImageButton close;

        public UnitiDialogViews(Context context, IDialogService.UnitiAppDialogConfig dialogConfig) {
            root = LayoutInflater.from(context).inflate(R.layout.lorlavia_unite_dialog, null);
            background = root.findViewById(R.id.ivPopWindowBG);
            desc = root.findViewById(R.id.dialogDesc);
            button = root.findViewById(R.id.dialogBtn);
            close = root.findViewById(R.id.dialogClose);

            if(dialogConfig == null){
                return;
            }
            // Background sources are tried in order: a non-empty URL, then a ready drawable, then
            // a resource id other than -1; if none applies, the layout's own image stays.
            if(dialogConfig.backgroudResUrl != null && !dialogConfig.backgroudResUrl.isEmpty()){
                GlideUtils.loadCroppedRoundedCorners(background,dialogConfig.backgroudResUrl,
                        DensityUtils.dpToPx(8.0F), null);
            }else if(dialogConfig.backgroundBitmapDrawable != null){
                background.setImageDrawable( dialogConfig.backgroundBitmapDrawable);
            }else if(dialogConfig.backgroudResId != -1){
                GlideUtils.loadCroppedRoundedCorners(background,dialogConfig.backgroudResId,
                        DensityUtils.dpToPx(8.0F), null);
            }

            // An empty description or button label keeps the text from the layout.
            if(!dialogConfig.dialogDesc.isEmpty()){
                desc.setText(dialogConfig.dialogDesc);
            }

            if(!dialogConfig.btnDesc.isEmpty()){
                button.setText(dialogConfig.btnDesc);
            }

            popupId = String.valueOf(dialogConfig.dialogId);
            bindListeners(dialogConfig);
        }

        /**
         * Both buttons record a Popup_Operation_Result event first, then let the config's listener
         * decide: a true return keeps the dialog open, false closes it, and with no listener the
         * dialog closes.
         */
        public final void bindListeners(IDialogService.UnitiAppDialogConfig dialogConfig) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackOperation(String.valueOf(dialogConfig.dialogId), "close");
                    if(dialogConfig.listener == null){
                        dismiss();
                    }else {
                        if(!dialogConfig.listener.onClose()){
                            dismiss();
                        }
                    }
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("dialogId", String.valueOf(dialogConfig.dialogId));
                    trackOperation(String.valueOf(dialogConfig.dialogId), "click");
                    if(dialogConfig.listener == null){
                        dismiss();
                    }else {
                        if(!dialogConfig.listener.onClickNext()){
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends Popup_Exposure_V1_0_0 with the popup id; show calls it once per show on a
     * non-finishing activity, before the fade-in.
     */
    public final void trackExposure(String popupId) {
        HashMap<String, String> map = new HashMap<>(); map.put("popup_id", popupId);
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(getContext(), "Popup_Exposure_V1_0_0", map);
    }

    public final void trackOperation(String popupId, String operation) {
        HashMap<String, String> map = HashMapBuilder.of("popup_id", popupId, "operation", operation);
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(getContext(), "Popup_Operation_Result_V1_0_0", map);
    }

    @Override
    public void show() {
        // Restores the context cleared by an earlier dismiss, so dismiss and the animations work
        // again on a reshown dialog.
        this.context = hostContext;
        super.show();
        // When the activity is finishing, no exposure is recorded and no fade-in runs, although
        // super.show has already been called.
        if (this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
            return;
        }
        trackExposure(popupId);

        Animation openAnim = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
        views.root.startAnimation(openAnim);
    }

}
