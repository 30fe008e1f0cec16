/*
 * Shows a loading dialog through static showDialog and dismissDialog, keeping the current instance
 * only through a weak reference. Each showDialog first dismisses the dialog it last showed. The
 * layout comes from LoadingViewConfig when one is set, and each resume and each hide is reported
 * to the listener registered there.
 */
package com.selterel.widget.loadingview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selterel.library.widget.R;

import java.lang.ref.WeakReference;

public class CommonLoadingView extends DialogFragment {

    /**
     * Being weak, this static field does not keep a dismissed fragment alive; once it is
     * collected, dismissDialog finds nothing to hide.
     */
    private static WeakReference<CommonLoadingView> mInstance;

    public static synchronized void showDialog(final FragmentActivity activity) {
        // The activity's toString serves as the fragment tag.
        dismissDialog();
        mInstance = new WeakReference<>(new CommonLoadingView());
        mInstance.get().show(activity.getSupportFragmentManager(), activity.toString());
    }

    public static synchronized void showDialog(final Fragment fragment) {
        dismissDialog();
        mInstance = new WeakReference<>(new CommonLoadingView());
        mInstance.get().show(fragment.getChildFragmentManager(), fragment.toString());
    }

    public static void dismissDialog() {
        if (mInstance != null) {
            CommonLoadingView loadingView = mInstance.get();
            // The hide callback fires before dismiss; the reference is cleared afterwards whether
            // or not anything was dismissed.
            if (loadingView != null && !loadingView.isHidden()) {
                try {
                    loadingView.onLoadingViewHide();
                    loadingView.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        mInstance = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title, a transparent background so only the inflated layout shows, and
        // ignores touches outside it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public int getLayoutRes() {
        // A configured layoutRes of 0 means unset and falls back to the library's compat layout.
        return LoadingViewConfig.layoutRes == 0 ? R.layout.m_layout_loading_view_compat : LoadingViewConfig.layoutRes;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the listener can get several visible=true calls for one dialog,
        // for example after the app returns from the background.
        onLoadingViewShow();
    }

    public void onLoadingViewShow() {
        LoadingViewConfig.VisibilityListener listener = LoadingViewConfig.getListener();
        if (listener != null) {
            listener.onVisibilityChanged(this, true);
        }
    }

    public void onLoadingViewHide() {
        LoadingViewConfig.VisibilityListener listener = LoadingViewConfig.getListener();
        if (listener != null) {
            listener.onVisibilityChanged(this, false);
        }
    }

}
