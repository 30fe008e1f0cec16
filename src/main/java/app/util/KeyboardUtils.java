/*
 * Detects the soft keyboard by comparing the bottom of a view's visible window frame with the
 * height of its root view. A gap larger than a third of that height counts as the keyboard being
 * open. Two static slots each hold at most one global layout listener: one reports visibility on
 * every layout pass, and the other reports the keyboard height once. Registering a new listener
 * first removes the previous one from the observer of the view passed in. clearListeners only
 * drops the references without unregistering them. The static keyboardShown flag is set by
 * setKeyboardShown, and the height listener sets it to true.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import logging.Logger;

public class KeyboardUtils {
        public static final String TAG = "SortKeyboardUtils";
        /**
         * Starts true and is shared by every caller in the process.
         */
        public static boolean keyboardShown = true;
        public static OnGlobalLayoutListener visibilityListener, heightListener;


        public static boolean setKeyboardShown(boolean keyboardShown) {
                KeyboardUtils.keyboardShown = keyboardShown;
                return KeyboardUtils.keyboardShown;
        }

        public static OnGlobalLayoutListener addKeyboardVisibilityListener(final View view, final KeyboardVisibilityCallback callback) {
                if (visibilityListener != null) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(visibilityListener);
                        visibilityListener = null;
                }
                visibilityListener = new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                                Rect r = new Rect();
                                view.getWindowVisibleDisplayFrame(r);
                                int screenHeight = view.getRootView().getHeight();

                                // r.bottom is the position above soft keypad or device button.
                                // if keypad is shown, the r.bottom is smaller than that before.
                                int keypadHeight = screenHeight - r.bottom;

                                Logger.log(TAG, r.bottom + "#" + screenHeight);

                                // With a root height of 2000 px and r.bottom at 1200, the gap is
                                // 800, which is above 2000 / 3 = 666, so showing is true. A 100 px
                                // gap left by a navigation bar stays below the threshold and reads
                                // as hidden.
                                boolean showing = keypadHeight > screenHeight / 3;
                                // Runs on every layout pass with the current state, so the
                                // callback can receive the same value repeatedly, not only when it
                                // changes.
                                if (callback != null)
                                        callback.onVisibilityChanged(showing);
                        }
                };
                view.getViewTreeObserver().addOnGlobalLayoutListener(visibilityListener);

                return visibilityListener;
        }

        public static void listenKeyboardHeightOnce(final View view, final KeyboardHeightCallback cb) {
                if (heightListener != null) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(heightListener);
                        heightListener = null;
                }

                heightListener = new OnGlobalLayoutListener(){

                        @Override
                        public void onGlobalLayout() {

                                Rect r = new Rect();
                                view.getWindowVisibleDisplayFrame(r);
                                int screenHeight = view.getRootView().getHeight();

                                // r.bottom is the position above soft keypad or device button.
                                // if keypad is shown, the r.bottom is smaller than that before.
                                int keypadHeight = screenHeight - r.bottom;

                                // Uses the same one-third rule as the visibility listener. Layout
                                // passes while the keyboard is hidden are ignored, and the
                                // listener stays registered.
                                if (keypadHeight > screenHeight / 3) {
                                        // keyboard is opened
                                        keyboardShown = true;
                                        if (cb != null) {
                                                cb.onKeyboardHeight(keypadHeight);
                                        }
                                        // Unregisters itself after the first detection, so the
                                        // height is reported once. heightListener still references
                                        // it until it is replaced or cleared.
                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                        }

                };
                view.getViewTreeObserver().addOnGlobalLayoutListener(heightListener);
        }

        public static void clearListeners() {
                heightListener = null;
                visibilityListener = null;
        }

        public static void removeVisibilityListener(final View view) {
                if (visibilityListener != null) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(visibilityListener);
                        visibilityListener = null;
                }
        }

        public interface KeyboardHeightCallback {
                void onKeyboardHeight(int keyboardHeight);
        }

        public interface KeyboardVisibilityCallback {
                void onVisibilityChanged(boolean isShowing);
        }
}
