/*
 * Modal loading dialog for an export, driven through static methods that hold a single instance
 * behind a weak reference. showDialog first dismisses any existing dialog, then creates a new one
 * and shows it on the fragment's child manager or the activity's support manager. setListener and
 * setProgress then reach that instance, and dismissDialog stops the spinner and closes it. Touch
 * and back cannot cancel the dialog; instead, releasing back calls the CancelListener. A rotation
 * animation on the loading image runs from onResume to onPause.
 */
package com.dordeno.vivashow.home.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.home.R;

import java.lang.ref.WeakReference;

public class HomeExportDialog extends DialogFragment {

    private View mRoot;
    /**
     * Weak so the static slot does not keep a dismissed dialog and its views alive; it is null
     * before the first showDialog and after dismissDialog.
     */
    private static WeakReference<HomeExportDialog> mInstance;
    /**
     * Called when back is released; while null, back does nothing.
     */
    private CancelListener listener;
    private ImageView loadingView;
    /**
     * Null until onCreateView runs, which setProgress checks before writing.
     */
    private TextView tvProgress;
    /**
     * Non-null only while the spinner runs; onLoadingViewHide cancels it and clears it.
     */
    private ObjectAnimator animator;

    public static void dismissDialog() {
        if (null != mInstance) {
            final HomeExportDialog homeExportDialog = mInstance.get();
            // An emptied reference or a hidden fragment skips the dismiss, but the slot below is
            // cleared either way.
            if (null != homeExportDialog && !homeExportDialog.isHidden()) {
                try {
                    // The infinite animator is stopped first so it does not keep running after the
                    // dialog closes.
                    homeExportDialog.onLoadingViewHide();
                    // dismissAllowingStateLoss still works after the host has saved its state,
                    // where plain dismiss would throw.
                    homeExportDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        // Cleared unconditionally, so setProgress and setListener do nothing until the next
        // showDialog.
        mInstance = null;
    }

    public static void setListener(CancelListener listener) {
        // A listener set before showDialog is lost, because showDialog creates a fresh instance.
        if (mInstance != null && mInstance.get() != null) {
            mInstance.get().listener = listener;
        }

    }

    /**
     * Synchronized like both showDialog methods. Because show commits a fragment transaction
     * rather than building the view at once, progress sent before onCreateView is dropped.
     */
    public static synchronized void setProgress(String progress) {
        if (mInstance != null && mInstance.get() != null && mInstance.get().tvProgress != null) {
            mInstance.get().tvProgress.setText(progress);
        }
    }

    public static synchronized void showDialog(Fragment fragment) {
        // The previous dialog is dismissed first, so each call leaves one dialog registered.
        dismissDialog();
        mInstance = new WeakReference(new HomeExportDialog());
        // The host's toString is used as the fragment tag.
        mInstance.get().show(fragment.getChildFragmentManager(), fragment.toString());
    }

    public static synchronized void showDialog(FragmentActivity activity) {
        dismissDialog();
        mInstance = new WeakReference(new HomeExportDialog());
        mInstance.get().show(activity.getSupportFragmentManager(), activity.toString());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features have to be requested before the dialog's content view is added, which
        // happens later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither an outside touch nor back dismisses the dialog; it closes through dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Only the key-up triggers, so one press calls onCancel once instead of for both
                // down and up.
                if (keyEvent.KEYCODE_BACK == i && keyEvent.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onCancel();
                }
                // The event is left unconsumed, and setCancelable(false) still keeps the dialog
                // open.
                return false;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        mRoot = inflater.inflate(R.layout.home_export_loading_view, container, false);
        loadingView = mRoot.findViewById(R.id.progressLoading);
        tvProgress = mRoot.findViewById(R.id.tv_progress);
        return mRoot;
    }

    /**
     * A second call finds animator null and does nothing.
     */
    public void onLoadingViewHide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void onLoadingViewShow() {
        // Any running animator is stopped first so repeated resumes never stack two animators on
        // the same view.
        onLoadingViewHide();
        // One turn per 1000 ms, linear and repeating until cancelled; ending at 359 keeps the
        // loop's last and first frames from sharing one angle.
        animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 359);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner starts on each resume and stops on each pause, so it only animates while the
        // dialog is in the foreground.
        onLoadingViewShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        onLoadingViewHide();
    }

    /**
     * Implemented by the caller to react when back is released; the dialog itself stays open.
     */
    public interface CancelListener {
        void onCancel();
    }
}
