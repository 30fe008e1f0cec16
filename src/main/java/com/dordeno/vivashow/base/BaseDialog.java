package com.dordeno.vivashow.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog whose view is its layout (getLayoutId), inflated into rootView when it is built, so
 * that subclasses find their views from their constructors on; getContentView names the part
 * that holds the dialog's content.
 */
public abstract class BaseDialog extends AppCompatDialog {
    protected View rootView;

    public BaseDialog(@NonNull Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
    }

    public abstract View getContentView();

    public abstract int getLayoutId();
}
