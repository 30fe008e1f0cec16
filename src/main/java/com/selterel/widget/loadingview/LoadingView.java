/*
 * Follows the same static show and dismiss pattern as CommonLoadingView, but with a fixed layout
 * and a spinning root view instead of a listener. onLoadingViewShow starts an endless rotation of
 * the whole view, onPause stops it, and the next onResume starts it again. dismissDialog stops it
 * for good through onLoadingViewHide.
 */
package com.selterel.widget.loadingview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selterel.library.widget.R;

import java.lang.ref.WeakReference;

public class LoadingView extends DialogFragment {

    private static WeakReference<LoadingView> mInstance;

    /**
     * The one running rotation, kept so each new start, pause and hide can cancel it.
     */
    private ObjectAnimator mAnimator;

    public static synchronized void showDialog(final FragmentActivity activity) {
        dismissDialog();
        mInstance = new WeakReference<>(new LoadingView());
        mInstance.get().show(activity.getSupportFragmentManager(), activity.toString());
    }

    public static synchronized void showDialog(final Fragment fragment) {
        dismissDialog();
        mInstance = new WeakReference<>(new LoadingView());
        mInstance.get().show(fragment.getChildFragmentManager(), fragment.toString());
    }

    public static void dismissDialog() {
        if (mInstance != null) {
            LoadingView loadingView = mInstance.get();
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
        // Fixed layout; unlike CommonLoadingView, this ignores LoadingViewConfig.
        return R.layout.m_layout_loading_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume; the animator cancelled in onPause is started again here.
        onLoadingViewShow();
    }

    @Override
    public void onPause() {
        // mAnimator is kept here and replaced when the next resume starts a new rotation.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onPause();
    }

    public void onLoadingViewShow() {
        // Cancelling first keeps two animators from rotating the same view after repeated resumes.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The root view exists here because onCreateView has returned before onResume; it turns
        // from 0 to 359 degrees once every 1000 ms, at constant speed because of the linear
        // interpolator, and repeats without end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getView(), "rotation", 0, 359);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        mAnimator = animator;
    }

    /**
     * Called by dismissDialog just before dismiss. It stops the rotation.
     */
    public void onLoadingViewHide() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }


}
