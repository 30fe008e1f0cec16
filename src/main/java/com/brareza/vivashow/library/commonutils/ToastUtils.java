package com.brareza.vivashow.library.commonutils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short or long toasts on the given context. A length other than Toast.LENGTH_LONG gives a
 * short toast. The type of a typed toast says what kind of message it is; it is shown as plain
 * text.
 */
public final class ToastUtils {

    public enum ToastType {
        SUCCESS, FAILED, NO_NETWORK, NOTIFICATION
    }

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text, int length) {
        // A null context (a detached fragment's) shows nothing.
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, length == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text, int length, ToastType type) {
        show(context, text, length);
    }

    public static void show(Context context, int resId, int length, ToastType type) {
        showToast(context, resId, length, type);
    }

    public static void showToast(Context context, CharSequence text, int length) {
        show(context, text, length);
    }

    public static void showToast(Context context, CharSequence text, int length, ToastType type) {
        show(context, text, length);
    }

    public static void showToast(Context context, int resId, int length, ToastType type) {
        showRes(context, resId, length);
    }

    public static void showText(Context context, CharSequence text, int length) {
        show(context, text, length);
    }

    public static void showRes(Context context, int resId, int length) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), length);
    }

    public static void showResource(Context context, int resId, int length) {
        showRes(context, resId, length);
    }

    public static void showWithType(Context context, CharSequence text, int length, ToastType type) {
        show(context, text, length);
    }

    public static void showTyped(Context context, CharSequence text, int length, ToastType type) {
        show(context, text, length);
    }

    public static void showTypedToast(Context context, CharSequence text, int length, ToastType type) {
        show(context, text, length);
    }

    public static void showStyledToast(Context context, CharSequence text, int length, ToastType type) {
        show(context, text, length);
    }
}
