package com.selterel.garvotia.retrofit.entity.base;

import java.io.Serializable;

/**
 * The answer envelope of the app's API: {"success", "code", "message", "data"}.
 */
public class MiddleBaseDataWrapper<T> implements Serializable {
    public boolean success;
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
