/*
 * Presents an app update prompt that lists the release notes line by line, with an update button,
 * a close button and an ignore toggle. Update first tries the in-app flow from GPAppUpdateService
 * and otherwise opens the Play Store listing; close saves the offered version as ignored when the
 * toggle is on. Each show, close and update sends an analytics event. Showing fades the content
 * in, and dismissing fades it out before closing the window 400 ms later.
 */
package com.dordeno.vivashow.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import android.graphics.drawable.ColorDrawable;

import appcontext.AppContextHolder;

import com.dordeno.vivashow.home.R;
import com.dordeno.vivashow.home.service.GPAppUpdateService;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.selterel.garvotia.module.service.update.IUpdateService;
import com.selterel.garvotia.module.service.update.UpdateVersionResponse;

import java.util.HashMap;

import app.util.DensityUtils;
import config.ConfigCenter;

public class UpdateDialog extends Dialog {
    public View contentView;
    public Context context;

    public ImageButton ignoreCheckbox;
    /**
     * Toggled by ignoreCheckbox and read only by the close button, so choosing update never saves
     * the ignored version.
     */
    public boolean ignored = false;


    public UpdateDialog(@NonNull Context context, final String packagePath, final UpdateVersionResponse response) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.vivashow_home_update_pop_window_new, null, false);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null){
            // Dims whatever lies behind the fullscreen dialog with a partly transparent black.
            window.setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
        View closeView = contentView.findViewById(R.id.viewClose);
        LinearLayout updateDescContainer = contentView.findViewById(R.id.updateDialogDescContainer);
        ignoreCheckbox = contentView.findViewById(R.id.viewIgnore);
        View updateView = (ImageView) contentView.findViewById(R.id.textViewUpdate);

        // response must not be null here; its description becomes one TextView per line.
        addDescriptionLines(updateDescContainer, response.getDescription());

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The version is saved only if an update service is registered; the dialog closes
                // and the close event is sent either way, with ignore set to ignored or not.
                if (ignored) {
                    IUpdateService updateService = ModuleServiceMgr.getService(IUpdateService.class);
                    if (null != updateService) {
                        updateService.saveIgnoreVersion(response.getAppVersion());
                    }
                }

                dismiss();
                HashMap<String, String> of = new HashMap<>();
                of.put("ignore", ignored ? "ignored" : "not");
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getAppContext(), "App_UpadateWin_Close_V1_0_0", of);
            }
        });

        ignoreCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ignored = !ignored;
                ignoreCheckbox.setImageResource(ignored? R.drawable.vivashow_update_dialog_checkbox_h : R.drawable.drawable_update_checkbox_n);
            }
        });

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPAppUpdateService updateService = GPAppUpdateService.INSTANCE;
                // The Play Store page is opened when no in-app update is available, or when
                // startUpdateFlowIfNeeded returns false. When none is available, the flow is not
                // tried at all.
                if (!updateService.isUpdateAvailable() || !updateService.startUpdateFlowIfNeeded()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Uses the configured store id when present, else this app's package name,
                        // so an empty config value still opens the app's own listing.
                        String marketAppId = ConfigCenter.getInstance().getString("RELEASE_MARKET_APP_ID_V_2_0");
                        intent.setPackage("com.android.vending");
                        intent.setData(Uri.parse("market://details?id=" + (TextUtils.isEmpty(marketAppId) ? context.getPackageName() : marketAppId)));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Google Play market not found", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every path, so the dialog closes and the update event is sent whether
                // the in-app flow started, the store opened or the toast showed.
                dismiss();
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getAppContext(), "App_UpadateWin_Update_V1_0_0", new HashMap<String, String>());
            }
        });
    }

    @Override
    public void dismiss() {
        // Each call starts a fade-out and posts its own delayed close; once the first callback has
        // closed the window, the isShowing check makes later ones skip.
        Animation exitAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        contentView.startAnimation(exitAnim);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() && context != null) {
                    try {
                        // Exceptions from the real dismiss are swallowed, so the delayed callback
                        // cannot crash the app.
                        UpdateDialog.super.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }, 400);
    }

    /**
     * Adds one white TextView per non-empty line of desc, sized in pixels from the text_size_14
     * dimension, with 1.2 line spacing and a 5dp top margin; for example "Fixes\n\nFaster" yields
     * two views, and a null or empty desc adds none.
     */
    public final void addDescriptionLines(LinearLayout parent, String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_14);
        String[] descs = desc.split("\n");
        if (null != descs && descs.length > 0) {
            for (String d: descs) {
                if (TextUtils.isEmpty(d)) {
                    continue;
                }
                TextView view = new TextView(context);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                view.setTextColor(0xffffffff);
                view.setLineSpacing(0, 1.2f);
                view.setText(d);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.topMargin = DensityUtils.dp2px(context, 5.0F);
                view.setLayoutParams(ll);
                parent.addView(view);
            }
        }
    }


    @Override
    public void show() {
        // Returning early when already showing avoids restarting the fade-in and sending a second
        // show event.
        if (isShowing()) {
            return;
        }
        // A finishing activity gets no dialog and no show event.
        if (getContext() instanceof Activity && ((Activity)(getContext())).isFinishing()) {
            return;
        }
        super.show();

        Animation openAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        contentView.startAnimation(openAnim);
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getAppContext(), "App_UpadateWin_Show_V1_0_0", new HashMap<String, String>());
    }
}
