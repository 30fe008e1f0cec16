package app.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback by alpha, and hiding or showing a view while it keeps its place.
 * The pressed alpha is shown on one view while another (often the same) is touched; the touch
 * itself is not consumed, so clicks still reach the view.
 */
public class ViewAlphaHelper {

    @SuppressLint("ClickableViewAccessibility")
    public static void apply(View touchView, final View alphaView, final float pressedAlpha) {
        if (touchView == null || alphaView == null) {
            return;
        }
        touchView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    alphaView.setAlpha(pressedAlpha);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    alphaView.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public static void applyAlpha(View touchView, View alphaView, float pressedAlpha) {
        apply(touchView, alphaView, pressedAlpha);
    }

    public static void setPressedAlpha(View touchView, View alphaView, float pressedAlpha) {
        apply(touchView, alphaView, pressedAlpha);
    }

    /** Makes the view invisible; it keeps its space in the layout. */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
