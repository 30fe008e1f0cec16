// Stand-in support shared by the ad SDK stand-ins in stubs/ (AnyThink/TopOn, Google Mobile Ads):
// nothing is fetched; an ad is a plain solid-colour view with the word "Ad", and every callback is
// posted on the main looper.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class PlaceholderAd {

    /** How long a full-screen placeholder stays up before it closes by itself. */
    public static final long SHOW_MILLIS = 1000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** The placeholder ad itself: a grey block with the word "Ad". */
    public static View newView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.GRAY);
        view.setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /**
     * Shows the placeholder full screen over the activity, calls onShown, and after SHOW_MILLIS
     * closes it and calls onClosed. A finishing activity gets no window, but the callbacks still run.
     */
    public static void showFullScreen(Activity activity, Runnable onShown, Runnable onClosed) {
        post(() -> {
            Dialog dialog = null;
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(newView(activity));
                dialog.setCancelable(false);
                dialog.show();
            }
            if (onShown != null) onShown.run();
            final Dialog shown = dialog;
            postDelayed(() -> {
                if (shown != null && shown.isShowing()) {
                    try {
                        shown.dismiss();
                    } catch (RuntimeException ignored) {
                        // the activity's window is already gone
                    }
                }
                if (onClosed != null) onClosed.run();
            }, SHOW_MILLIS);
        });
    }
}
