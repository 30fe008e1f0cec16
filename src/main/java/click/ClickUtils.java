package click;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that pass the clicked view to a callback, ignoring a repeated click that comes
 * within 500 ms of the last accepted one.
 */
public class ClickUtils {

    private static final long INTERVAL_MILLIS = 500L;

    public interface Callback<T> {
        void onClick(T t);
    }

    public static void setOnClick(final Callback<View> callback, View... views) {
        if (callback == null || views == null) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            private long lastClick = 0L;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClick != 0L && now - lastClick < INTERVAL_MILLIS) {
                    return;
                }
                lastClick = now;
                callback.onClick(v);
            }
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
