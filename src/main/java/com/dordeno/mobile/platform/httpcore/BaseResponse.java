package com.dordeno.mobile.platform.httpcore;

import java.io.Serializable;

/**
 * The plain answer envelope of the app's API, {"success", "code", "message"}; answers with data
 * extend it.
 */
public class BaseResponse implements Serializable {
    public boolean success;
    public int code;
    public String message;
}
