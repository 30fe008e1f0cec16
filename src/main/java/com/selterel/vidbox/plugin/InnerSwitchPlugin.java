/*
 * Shows a dialog of buttons that flip debug preferences: copy id on the player page, the message
 * count limit, task id display, the QA server and forced cover mode. The QA server button appears
 * only when the build flag allows it. Each label is computed from the stored value when the dialog
 * opens. Each click handler reads the value again, writes the opposite and relabels its button, so
 * the preference store is the only state the buttons share. The whole dialog is rebuilt on every
 * start.
 */
package com.selterel.vidbox.plugin;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.BuildFlags;
import app.util.PreferenceUtils;

import com.brareza.vivashow.library.commonutils.ToastUtils;

import pluginbase.VidBoxPlugin;

public class InnerSwitchPlugin extends VidBoxPlugin {

    @Override
    public void onInit() {

    }

    @Override
    public void onStart() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Button btn = new Button(getContext());
        btn.setAllCaps(false);
        // The label names the action on offer: when the flag is stored true, the button offers to
        // close.
        btn.setText(PreferenceUtils.getBoolean("showCopyIdOnPlayerPage", false) ? "CLOSE Copy Id On Player Page" : "OPEN Copy Id On Player Page");
        btn.setOnClickListener(view -> toggleCopyId(btn, view));


        Button messageBtn = new Button(getContext());
        messageBtn.setAllCaps(false);
        messageBtn.setText(PreferenceUtils.getBoolean("imNoLimit_message_count", false) ? "Message count limited" : "Message count No limit");
        messageBtn.setOnClickListener(view -> toggleMessageLimit(messageBtn, view));


        Button taskIdBtn = new Button(getContext());
        taskIdBtn.setAllCaps(false);
        taskIdBtn.setText(PreferenceUtils.getBoolean("debug_show_task_id", false) ? "当前显示 taskID" : "当前不显示 taskID");
        taskIdBtn.setOnClickListener(view -> toggleTaskId(taskIdBtn, view));
        linearLayout.addView(taskIdBtn);


        // The QA server button exists only when this build flag is set. The stored preference is
        // kept either way.
        if (BuildFlags.qaSwitchEnabled) {
            Button qaBtn = new Button(getContext());
            qaBtn.setAllCaps(false);
            qaBtn.setText(PreferenceUtils.getBoolean("debug_use_QA_Server", false) ? "点我切换：当前QA环境" : "点我切换：当前生产环境");
            qaBtn.setOnClickListener(view -> toggleQaServer(qaBtn, view));
            linearLayout.addView(qaBtn);
        }

        Button forceStaticImageBtn = new Button(getContext());
        forceStaticImageBtn.setAllCaps(false);
        String forceStaticImageValue = PreferenceUtils.getString("debug_force_static_image", "");
        // The cover preference has three states, checked case-insensitively: unset (empty),
        // "true", and any other value.
        if (TextUtils.isEmpty(forceStaticImageValue)) {
            forceStaticImageBtn.setText("强制静态封面设置");
        } else if ("true".equalsIgnoreCase(forceStaticImageValue)) {
            forceStaticImageBtn.setText("当前强制静态");
        } else {
            forceStaticImageBtn.setText("当前强制动态");
        }
        forceStaticImageBtn.setOnClickListener(view -> toggleStaticImage(forceStaticImageBtn, view));
        linearLayout.addView(forceStaticImageBtn);


        // Added last, so the copy id and message buttons sit below the task id, QA and cover
        // buttons even though they were built first.
        linearLayout.addView(btn);
        linearLayout.addView(messageBtn);
        builder.setView(linearLayout).show();
    }

    @Override
    public void onStop() {

    }

    @Override
    public String getTitle() {
        return "Hidden Switch";
    }

    @Override
    public String getKey() {
        return InnerSwitchPlugin.class.getSimpleName();
    }

    @Override
    public int getIcon() {
        return android.R.drawable.ic_lock_idle_lock;
    }

    private void toggleCopyId(Button btn, View v) {
        // Reads the stored value at click time instead of trusting the label, so the toggle
        // follows the preference even if it was changed elsewhere.
        boolean isOn = PreferenceUtils.getBoolean("showCopyIdOnPlayerPage", false);
        PreferenceUtils.putBoolean("showCopyIdOnPlayerPage", !isOn);
        btn.setText(isOn ? "OPEN Copy Id On Player Page" : "CLOSE Copy Id On Player Page");
        ToastUtils.showToast(getContext(), isOn ? "CLOSE" : "OPEN", Toast.LENGTH_SHORT);
    }

    private void toggleMessageLimit(Button btn, View v) {
        boolean isOn = PreferenceUtils.getBoolean("imNoLimit_message_count", false);
        PreferenceUtils.putBoolean("imNoLimit_message_count", !isOn);
        btn.setText(isOn ? "Message count No limit" : "Message count limited");
        ToastUtils.showToast(getContext(), isOn ? "OPEN" : "CLOSE", Toast.LENGTH_SHORT);
    }

    private void toggleTaskId(Button btn, View v) {
        boolean isOn = PreferenceUtils.getBoolean("debug_show_task_id", false);
        PreferenceUtils.putBoolean("debug_show_task_id", !isOn);
        btn.setText(isOn ? "当前不显示 taskID" : "当前显示 taskID");
        ToastUtils.showToast(getContext(), isOn ? "CLOSE" : "OPEN", Toast.LENGTH_SHORT);
    }

    private void toggleQaServer(Button btn, View view) {
        boolean isQa = PreferenceUtils.getBoolean("debug_use_QA_Server", false);
        boolean toQa = !isQa;
        PreferenceUtils.putBoolean("debug_use_QA_Server", toQa);
        btn.setText(toQa ? "点我切换：当前QA环境" : "点我切换：当前生产环境");
        // The new server choice is only stored here. The toast tells the tester that the process
        // must be killed before it applies.
        ToastUtils.showToast(getContext(), "杀进程生效！", Toast.LENGTH_SHORT);
    }

    /**
     * Switches the forced cover mode: "true" becomes "false", anything else becomes "true".
     */
    private void toggleStaticImage(Button btn, View view) {
        String forceStaticImageValue = PreferenceUtils.getString("debug_force_static_image", "");
        String toForceValue = "";
        // Example: unset becomes "true", "TRUE" becomes "false", and "false" becomes "true". After
        // the first click the value alternates between those two.
        if (TextUtils.isEmpty(forceStaticImageValue)) {
            toForceValue = "true";
            btn.setText("当前强制静态");
        } else if ("true".equalsIgnoreCase(forceStaticImageValue)) {
            toForceValue = "false";
            btn.setText("当前强制动态");
        } else {
            toForceValue = "true";
            btn.setText("当前强制静态");
        }
        // Written after the label changes. Unlike the boolean toggles, this one shows no toast.
        PreferenceUtils.putString("debug_force_static_image", toForceValue);
    }
}
