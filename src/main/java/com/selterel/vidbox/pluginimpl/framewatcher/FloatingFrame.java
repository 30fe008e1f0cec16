/*
 * Frame-rate overlay: show and dismiss add and remove a text view as an overlay window, while
 * startWatching and stopWatching start and stop a chain of Choreographer frame callbacks. Each
 * callback re-posts itself and counts frames over windows of at least one second. The two pairs
 * are independent, so the rate can be counted with no window shown.
 */
package com.selterel.vidbox.pluginimpl.framewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small floating window over other apps that shows the frame rate, counted from the
 * Choreographer's frame callbacks and updated once a second while watching.
 */
public class FloatingFrame implements Choreographer.FrameCallback {

    private final WindowManager windowManager;
    private final TextView textView;
    private boolean showing;
    private boolean watching;
    private long windowStartNanos;
    /**
     * Frames counted since windowStartNanos; a windowStartNanos of 0 means no frame has been seen
     * yet.
     */
    private int frames;

    public FloatingFrame(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(context.getApplicationContext());
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.BLACK);
        textView.setPadding(12, 6, 12, 6);
        textView.setText("-- fps");
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // The guard stops the view from being added twice, which WindowManager rejects.
        if (showing) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(textView, params);
        showing = true;
    }

    public void dismiss() {
        if (!showing) return;
        windowManager.removeView(textView);
        showing = false;
    }

    public void startWatching() {
        if (watching) return;
        watching = true;
        frames = 0;
        // Reset so the first frame after a restart opens a new window instead of counting the
        // pause.
        windowStartNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stopWatching() {
        watching = false;
        // Removes a callback still pending; the watching check in doFrame covers one that is
        // already running.
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!watching) return;
        // The first frame only marks the start and is not counted.
        if (windowStartNanos == 0) {
            windowStartNanos = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - windowStartNanos;
            if (elapsed >= 1_000_000_000L) {
                // E.g. 61 frames over 1.016 s gives round(61 × 1e9 / 1.016e9) = round(60.04) = 60
                // fps.
                textView.setText(Math.round(frames * 1_000_000_000.0 / elapsed) + " fps");
                frames = 0;
                windowStartNanos = frameTimeNanos;
            }
        }
        // A frame callback fires only once, so it posts itself again for the next frame.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
