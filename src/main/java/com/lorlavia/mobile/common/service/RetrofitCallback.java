package com.lorlavia.mobile.common.service;

/**
 * Answer of a server request: onSuccess with the data, or onError / onException / onNoNetWork;
 * then onFinish.
 */
public abstract class RetrofitCallback<T> {

    public abstract void onSuccess(T data);

    /** The server answered with an error. */
    public void onError(int errorCode, String errorMessage) {
    }

    /** The request failed before an answer came. */
    public void onException(Throwable e) {
    }

    public void onNoNetWork() {
    }

    public void onFinish() {
    }
}
