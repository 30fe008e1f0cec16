/*
 * Shows a floating "VidBox" button at the left middle of the screen, drawn over other apps. A tap
 * starts ToolBoxActivity. The button is built on the first show only.
 */
package com.selterel.vidbox.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.selterel.vidbox.page.ToolBoxActivity;

/** A floating button over other apps; a tap opens the tool box. */
public class FloatingButtonWindow {

    private final Context context;
    private final WindowManager windowManager;
    private Button button;

    public FloatingButtonWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // A non-null button means it is already added, so further calls do nothing.
        if (button != null) return;
        button = new Button(context);
        button.setText("VidBox");
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity, such
        // as a service.
        button.setOnClickListener(v -> context.startActivity(
                new Intent(context, ToolBoxActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(button, params);
    }
}
