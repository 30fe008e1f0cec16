/*
 * Callbacks through which editor code reports duration, progress and status to a progress view,
 * and sets whether that view is cancelable, interactive, shown or hidden.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.view.View;

public interface EditorProgressListener {

    void setDuration(int duration);

    void setProgress(int progress);

    void setTotalProgress(int progress);

    void setCancelable(boolean cancelable);

    void setInteractive(boolean interactive);

    void setStatusCode(int statusCode);

    void dismissYesNo();

    void attachView(View view);

    void showProgressView();

    void hideProgressView();
}
